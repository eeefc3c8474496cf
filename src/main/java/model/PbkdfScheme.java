/*
 * A single PBKDF2 scheme with id 100, apart from the Argon2 ids in the 200s, so the id written
 * before a file tells the two families apart.
 */
package model;

/**
 * PBKDF2 key derivation schemes.
 */
public enum PbkdfScheme implements KeyScheme {
    PBKDF2(100, 16, 100000);

    private final int id;
    private final int saltLength;
    private final int iterations;

    PbkdfScheme(int id, int saltLength, int iterations) {
        this.id = id;
        this.saltLength = saltLength;
        this.iterations = iterations;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getSaltLength() {
        return saltLength;
    }

    public int getIterations() {
        return iterations;
    }
}
