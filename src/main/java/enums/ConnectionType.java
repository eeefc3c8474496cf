/*
 * Each view type is stored as its value string and shown through a string resource label, which is
 * looked up each time it is displayed.
 */
package enums;

import co.caldeto.photogallery.R;
import model.Option;
import settings.AppSettings;

/**
 * The view type of a level of the gallery: a grid of tiles or a list of rows.
 */
public enum ConnectionType implements Option {
    GRID("grid", R.string.view_type_grid),
    LIST("list", R.string.view_type_list);

    /** The view type of a new profile. */
    public static final ConnectionType DEFAULT = GRID;

    private final String value;
    private final int labelRes;

    ConnectionType(String value, int labelRes) {
        this.value = value;
        this.labelRes = labelRes;
    }

    @Override
    public String value() {
        return value;
    }

    /**
     * The label shown in the view type list.
     */
    @Override
    public String toString() {
        // Needs AppSettings.load to have run first, since getString is called on the context it
        // stores.
        return AppSettings.getContext().getString(labelRes);
    }
}
