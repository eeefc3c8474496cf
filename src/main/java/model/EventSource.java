/*
 * Each source carries a fixed numeric code: 1 for PROFILE, 2 for SCHEDULED.
 */
package model;

/**
 * What a store event or a sync run comes from.
 */
public enum EventSource {
    PROFILE(1),
    SCHEDULED(2);

    private final int code;

    EventSource(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
