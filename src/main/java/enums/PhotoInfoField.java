/*
 * Pairs each row with the view id it binds in a layout and the string resource of its title.
 * getSummaryRes and getIconRes answer null for every constant, so a screen never gets a summary or
 * icon resource from here.
 */
package enums;

import co.caldeto.photogallery.R;

/**
 * The rows of the option screens: the photo info rows and the settings rows. A screen sets up the
 * rows whose view id its layout holds.
 */
public enum PhotoInfoField {
    /**
     * The photo info rows come first and the settings rows start at THEME; values() and the
     * ordinals follow this declaration order.
     */
    NAME(R.id.info_name, R.string.info_name),
    PATH(R.id.info_path, R.string.info_path),
    DIMENSIONS(R.id.info_dimensions, R.string.info_dimensions),
    SIZE(R.id.info_size, R.string.info_size),
    DATE(R.id.info_date, R.string.info_date),
    THEME(R.id.settings_theme, R.string.settings_theme),
    COLOR(R.id.settings_color, R.string.settings_color),
    LANGUAGE(R.id.settings_start_page, R.string.settings_start_page),
    EXCLUDED_ALBUMS(R.id.settings_excluded_albums, R.string.settings_excluded_albums),
    FIRST_OPTION(R.id.settings_first_option, R.string.settings_first_option),
    SECOND_OPTION(R.id.settings_second_option, R.string.settings_second_option),
    RATE(R.id.settings_rate, R.string.rate),
    ABOUT(R.id.settings_about, R.string.settings_about);

    private final int viewId;
    private final int titleRes;

    PhotoInfoField(int viewId, int titleRes) {
        this.viewId = viewId;
        this.titleRes = titleRes;
    }

    public int getViewId() {
        return viewId;
    }

    public int getTitleRes() {
        return titleRes;
    }

    /**
     * No row has a summary, so the summary view is hidden.
     */
    public Integer getSummaryRes() {
        return null;
    }

    /**
     * No row has an icon.
     */
    public Integer getIconRes() {
        return null;
    }
}
