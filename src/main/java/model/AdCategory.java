/*
 * Each category is stored as its value string, native or interstitial.
 */
package model;

/**
 * The category an ad record counts.
 */
public enum AdCategory implements Option {
    NATIVE("native"),
    INTERSTITIAL("interstitial");

    private final String value;

    AdCategory(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }
}
