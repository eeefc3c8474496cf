/*
 * Each constant fixes a scheme id, a salt length, the memory in KiB and an iteration count. The
 * constants are declared from the least memory to the most, which is the order the weaker-scheme
 * fallback walks.
 */
package model;

/**
 * Argon2 key derivation schemes, weakest first. When a device lacks the memory of one, the next
 * weaker one is used.
 */
public enum ArgonScheme implements KeyScheme {
    /**
     * 16384, 32768 and 65536 KiB are 16, 32 and 64 MiB; the ids 200 to 202 keep to three digits.
     */
    ARGON2_LOW(200, 16, 16384, 3),
    ARGON2_MEDIUM(201, 16, 32768, 3),
    ARGON2_HIGH(202, 16, 65536, 3);

    private final int id;
    private final int saltLength;
    private final int memoryKib;
    private final int iterations;

    ArgonScheme(int id, int saltLength, int memoryKib, int iterations) {
        this.id = id;
        this.saltLength = saltLength;
        this.memoryKib = memoryKib;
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

    public int getMemoryKib() {
        return memoryKib;
    }

    public int getIterations() {
        return iterations;
    }
}
