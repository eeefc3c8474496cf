/*
 * Each start tab carries three things, read through the getters: its stored value string, the
 * string resource of its title and the drawable resource of its icon.
 */
package enums;

import co.caldeto.photogallery.R;
import model.Option;

/**
 * The tab the main screen starts on: the album folders or the timeline.
 */
public enum StatusCode implements Option {
    /** The album folders. */
    FIRST("folders", R.string.albums_title, R.drawable.ic_tab_albums),
    /** The timeline. */
    SECOND("timeline", R.string.photos_title, R.drawable.ic_tab_photos);

    /** The start tab of a new profile. */
    public static final StatusCode DEFAULT = FIRST;

    private final String value;
    private final int titleRes;
    private final int iconRes;

    /**
     * Both resources are fixed for each constant: the folders tab always shows the albums title
     * and icon, and the timeline tab the photos title and icon.
     */
    StatusCode(String value, int titleRes, int iconRes) {
        this.value = value;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    @Override
    public String value() {
        return value;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}
