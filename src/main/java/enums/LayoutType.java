/*
 * Each level is stored and found again by its value string, so a saved string must keep matching
 * one of these constants.
 */
package enums;

import model.Option;

/**
 * The level of the gallery that a setting belongs to: the top level of albums, or the photos
 * inside an album.
 */
public enum LayoutType implements Option {
    ALBUMS("albums"),
    PHOTOS("photos");

    private final String value;

    LayoutType(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }
}
