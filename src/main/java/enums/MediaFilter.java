/*
 * Each order is stored as its value string and shown through a label resource. The two hidden
 * orders have no resource, so they show their constant names instead.
 */
package enums;

import co.caldeto.photogallery.R;
import model.Option;
import settings.AppSettings;

/**
 * The sort orders of albums and photos. The two hidden orders are not offered in the sort list.
 */
public enum MediaFilter implements Option {
    CUSTOM("custom", R.string.sort_custom),
    NAME_ASC("name_asc", R.string.sort_name_asc),
    NAME_DESC("name_desc", R.string.sort_name_desc),
    DATE_ASC("date_asc", R.string.sort_date_asc),
    DATE_DESC("date_desc", R.string.sort_date_desc),
    SIZE("size", R.string.sort_size),
    /**
     * A label resource of 0 marks an order with no label; toString checks for 0 before it calls
     * getString.
     */
    FIRST_HIDDEN("first_hidden", 0),
    SECOND_HIDDEN("second_hidden", 0);

    /** The sort order of a new profile. */
    public static final MediaFilter DEFAULT = DATE_DESC;

    private final String value;
    private final int labelRes;

    MediaFilter(String value, int labelRes) {
        this.value = value;
        this.labelRes = labelRes;
    }

    @Override
    public String value() {
        return value;
    }

    /**
     * The label shown in the sort list.
     */
    @Override
    public String toString() {
        return labelRes == 0 ? name() : AppSettings.getContext().getString(labelRes);
    }
}
