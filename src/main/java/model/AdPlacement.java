/*
 * Each placement is stored as its value string and tied to the layout resource it is shown in; the
 * three grid placements share ad_grid_item.
 */
package model;

import co.caldeto.photogallery.R;

/**
 * Where an ad is shown, with the layout it is shown in.
 */
public enum AdPlacement implements Option {
    BANNER("banner", R.layout.ad_banner),
    FULL_CARD("full_card", R.layout.ad_full_card),
    LIST_ITEM("list_item", R.layout.ad_list_item),
    ALBUM_GRID("album_grid", R.layout.ad_grid_item),
    PHOTO_GRID("photo_grid", R.layout.ad_grid_item),
    GRID("grid", R.layout.ad_grid_item);

    private final String value;
    private final int layoutRes;

    AdPlacement(String value, int layoutRes) {
        this.value = value;
        this.layoutRes = layoutRes;
    }

    @Override
    public String value() {
        return value;
    }

    public int getLayoutRes() {
        return layoutRes;
    }
}
