package model;

/**
 * The category an ad record counts.
 */
public enum AdType2 implements Option {
    NATIVE("native"),
    INTERSTITIAL("interstitial");

    private final String value;

    AdType2(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }
}
