package model;

/**
 * The category an ad record counts.
 */
public enum AdType2 implements Option {
    NATIVE("native"),
    INTERSTITIAL("interstitial");

    // also called as APP_INSTALL by MediaHelper
    public static final AdType2 APP_INSTALL = NATIVE;

    private final String value;

    AdType2(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }
}
