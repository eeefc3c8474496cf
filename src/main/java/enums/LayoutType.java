package enums;

import model.Option;

/**
 * The level of the gallery that a setting belongs to: the top level of albums, or the photos
 * inside an album.
 */
public enum LayoutType implements Option {
    ALBUMS("albums"),
    PHOTOS("photos");

    // also called as MAIN and ALBUM by MainActivity
    public static final LayoutType MAIN = ALBUMS, ALBUM = PHOTOS;

    // also called as FIRST and SECOND by SortActivity
    public static final LayoutType FIRST = ALBUMS, SECOND = PHOTOS;

    // also called as GRID and LIST by ColumnCountActivity
    public static final LayoutType GRID = ALBUMS, LIST = PHOTOS;

    private final String value;

    LayoutType(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }
}
