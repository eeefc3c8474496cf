/*
 * Each source is stored as its value string, native or house.
 */
package model;

/**
 * The source of an ad: a native ad of the ad network, or the app's own house ad.
 */
public enum AdType implements Option {
    NATIVE("native"),
    HOUSE("house");

    private final String value;

    AdType(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }
}
