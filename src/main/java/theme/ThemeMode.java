/*
 * Pairs each theme mode with a string key and an Android style resource id; value() gives the key
 * for Option, and getThemeRes() gives the style.
 */
package theme;

import co.caldeto.photogallery.R;
import model.Option;

/**
 * The theme modes: the user's light or dark mode, and the fixed modes of the photo and video
 * viewers.
 */
public enum ThemeMode implements Option {
    LIGHT("light", R.style.AppTheme_Light),
    DARK("dark", R.style.AppTheme_Dark),
    STANDARD("standard", R.style.AppTheme_PhotoViewer),
    VIDEO_VIEWER("video_viewer", R.style.AppTheme_VideoViewer);

    /**
     * Lower-case form of the constant's name, e.g. "video_viewer".
     */
    private final String value;
    private final int themeRes;

    ThemeMode(String value, int themeRes) {
        this.value = value;
        this.themeRes = themeRes;
    }

    @Override
    public String value() {
        return value;
    }

    /**
     * The theme style to pass to setTheme.
     */
    public int getThemeRes() {
        return themeRes;
    }
}
