/*
 * Lists the accent colours, each pairing a string key with a packed ARGB colour int; value() gives
 * the key through the Option interface, and getColor() gives the colour.
 */
package theme;

import model.Option;

/**
 * The accent colors. Every constant is a swatch of the color chooser, in declaration order.
 * DEFAULT is the default for dark mode and ALTERNATE the default for light mode.
 */
public enum ThemeColor implements Option {
    /**
     * Every key is the constant's name in lower case, and every colour has 0xFF in its top byte,
     * so all swatches are fully opaque.
     */
    DEFAULT("default", 0xFF2196F3),
    ALTERNATE("alternate", 0xFF1565C0),
    BLACK("black", 0xFF000000),
    WHITE("white", 0xFFFFFFFF),
    GREY("grey", 0xFF9E9E9E),
    DARK_GRAY("dark_gray", 0xFF424242),
    LIGHT_GRAY("light_gray", 0xFFE0E0E0),
    PRIMARY("primary", 0xFF212121),
    SECONDARY("secondary", 0xFFFAFAFA),
    TERTIARY("tertiary", 0xFF37474F),
    ACCENT("accent", 0xFFFF4081),
    MUTED("muted", 0xFF78909C),
    SOFT("soft", 0xFFB39DDB),
    BRIGHT("bright", 0xFFFFEB3B),
    VIDEO_VIEWER("video_viewer", 0xFF121212),
    DARK_MODE_ACCENT("dark_mode_accent", 0xFF64B5F6),
    LIGHT_MODE_ACCENT("light_mode_accent", 0xFF0D47A1),
    CHECKED_ACCENT("checked_accent", 0xFF4CAF50),
    DARK_MODE_CONFLICT("dark_mode_conflict", 0xFF1A237E),
    DARK_MODE_ALTERNATIVE("dark_mode_alternative", 0xFF7986CB),
    LIGHT_MODE_CONFLICT("light_mode_conflict", 0xFFFFF9C4),
    LIGHT_MODE_ALTERNATIVE("light_mode_alternative", 0xFFF9A825),
    LIGHT_TONE_1("light_tone_1", 0xFFFFCDD2),
    LIGHT_TONE_2("light_tone_2", 0xFFF8BBD0),
    LIGHT_TONE_3("light_tone_3", 0xFFE1BEE7),
    LIGHT_TONE_4("light_tone_4", 0xFFC5CAE9),
    LIGHT_TONE_5("light_tone_5", 0xFFBBDEFB),
    LIGHT_TONE_6("light_tone_6", 0xFFC8E6C9),
    LIGHT_TONE_7("light_tone_7", 0xFFFFE0B2),
    DARK_TONE("dark_tone", 0xFF263238);

    /**
     * Key returned by value(); unlike name() it is lower case, e.g. "dark_gray" for DARK_GRAY.
     */
    private final String value;
    /**
     * Packed as 0xAARRGGBB; because the top bit is set in every colour here, all of them are
     * negative as Java ints.
     */
    private final int color;

    ThemeColor(String value, int color) {
        this.value = value;
        this.color = color;
    }

    @Override
    public String value() {
        return value;
    }

    /**
     * The ARGB color.
     */
    public int getColor() {
        return color;
    }


}
