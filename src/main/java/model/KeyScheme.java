/*
 * Implemented by ArgonScheme, with ids 200 to 202, and by PbkdfScheme, with id 100; DEFAULT is
 * ARGON2_HIGH, id 202.
 */
package model;

/**
 * A key derivation scheme of the encrypted files. Its id is written in front of each file, so ids
 * are unique across all schemes and have three digits.
 */
public interface KeyScheme {

    /** The scheme new files are encrypted with: the strongest Argon2 scheme. */
    KeyScheme DEFAULT = ArgonScheme.ARGON2_HIGH;

    int getId();

    int getSaltLength();
}
