/*
 * A RecyclerView adapter base over a copied list of gallery items, in which null entries are
 * handled as ad slots. When date grouping is requested and also switched on by a stored
 * preference, the constructor lets MediaHelper insert ad slots into the list and maps their
 * positions into groups. Null items get their own view type: their holders wrap itemLayoutId in a
 * container and are tinted with the theme accent, and on bind an ad is filled in from the queue
 * keyed by grouping if one is ready. If no ad is ready, the first such position and its holder are
 * kept so clearPending can request a rebind later.
 */
package app.files.ops;

import co.caldeto.photogallery.R;
import model.AdPlacement;
import theme.ThemeColor;
import theme.ThemeMode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import settings.AppSettings;
import app.backup.crypto.AppUtils;
import app.backup.crypto.MediaHelper;

import co.caldeto.photogallery.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public abstract class AbstractPhotoAdapter extends RecyclerView.Adapter {
    /**
     * A copy of the constructor's collection, so later inserts and removals leave the caller's
     * collection untouched.
     */
    protected List items;
    int rowLayoutId, itemLayoutId;

    boolean dateGroupingEnabled, ungrouped;
    int groupMode;
    Map groups;

    public LayoutInflater inflater;
    Context context;
    ThemeMode themeMode;
    ThemeColor themeColor;
    Integer accentColor;

    /**
     * pendingPosition is the first ad position bound while no ad was available and stays set until
     * clearPending. boundPosition holds the last ad position bound in selection mode and is null
     * otherwise.
     */
    Integer pendingPosition, boundPosition;
    GalleryViewHolder pendingHolder;
    List pendingItems = new ArrayList();

    int selectionMode = 0;
    boolean paused = false;

    Typeface typeface = AppSettings.getTypeface();

    AdPlacement grouping;

    public AbstractPhotoAdapter(Collection itemList, int rowLayoutId, Context context) {
        // Passes -1 and a null ad, so no layout fallback happens and date grouping stays off.
        this(itemList, rowLayoutId, -1, false, false, 0, null, context);
    }

    static org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(strings.StringDecoder.decode(-47282002347534L));

    public AbstractPhotoAdapter(Collection itemList, int rowLayoutId, int itemLayoutId, boolean dateGrouping, AdPlacement ad, Context context) {
        this(itemList, rowLayoutId, itemLayoutId, dateGrouping, false, 0, ad, context);
    }

    public AbstractPhotoAdapter(Collection itemList, int rowLayoutId, int itemLayoutId, boolean dateGrouping, boolean ungrouped, int groupMode, AdPlacement ad, Context context) {
        items = new ArrayList(itemList);
        this.rowLayoutId = rowLayoutId;

        //ads
        if (itemLayoutId == -1 && ad != null) itemLayoutId = ad.getLayoutRes();
        this.itemLayoutId = itemLayoutId;

        this.context = context;
        // Both the argument and a boolean preference (default false) must be true.
        this.dateGroupingEnabled = dateGrouping && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(strings.StringDecoder.decode(-47196103001614L), false);
        this.ungrouped = ungrouped;
        this.groupMode = groupMode;
        if (dateGroupingEnabled) {
            if (ungrouped) {
                MediaHelper.insertAdSlots(items);
            } else {
                MediaHelper.insertAds(items, groupMode, context);
            }
            // Rebuilt after insertion so the mapped positions match the final list.
            groups = MediaHelper.mapAdPositions(items);
        }

        inflater = (LayoutInflater) context.getSystemService(strings.StringDecoder.decode(-47213282870798L));

        themeMode = AppSettings.getThemeMode();
        themeColor = AppSettings.getThemeColor();
        accentColor = MediaHelper.getThemeColorId();
        grouping = ad;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so an item's id changes when earlier items are removed.
        return i;
    }

    @Override
    public int getItemViewType(int position) {

        Object item = items.get(position);

        // Every null entry gets the ad view type, and all other entries share 23789294.
        return item == null ? 345801289 : 23789294;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        int viewType = getItemViewType(position);

        if (viewType == 345801289) {
            GalleryViewHolder ad = ((GalleryViewHolder) holder);

            //bind ad to view if available immediately
            if (!MediaHelper.isAdsDisabled() && !((Queue) AppSettings.getAdQueues().get(grouping)).isEmpty() && !paused) {
                MediaHelper.bindAdView(ad, grouping, selectionMode);
            }

            //remember the bound position only while in selection mode
            if (selectionMode != 0) {
                boundPosition = position;
            } else {
                boundPosition = null;
            }

            //no ad available yet: mark the first such position so it can be refreshed later
            if (MediaHelper.isAdsDisabled() || ((Queue) AppSettings.getAdQueues().get(grouping)).isEmpty()) {
                // Only the first unfilled position is kept. Later ones are ignored until
                // clearPending resets it.
                if (pendingPosition == null) {
                    pendingPosition = position;
                    pendingHolder = ad;
                }
            }
        }

        //apply typeface
        if (typeface != null) {
            View view = holder.itemView;
            if (view instanceof ViewGroup) BaseActivity.applyTypeface((ViewGroup) view, typeface);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        // For any other view type this stays null, so subclasses create their own holders before
        // delegating here.
        RecyclerView.ViewHolder holder = null;

        if (i == 345801289) {
            holder = createHolder(parent);
            final GalleryViewHolder view = (GalleryViewHolder) holder;

            // This default button color is replaced by the accent color below when one is set.
            view.actionButton.setTextColor(MediaHelper.getCheckColorResId(themeColor, view.rootView.getContext()));

            if (accentColor != null) {
                TextView titleView = view.titleView;
                TextView summaryView = view.summaryView;
                TextView detailView = view.detailView;
                titleView.setTextColor(accentColor.intValue());
                summaryView.setTextColor(accentColor.intValue());
                float[] hsv = AppUtils.colorToHsvArray(accentColor);
                // Scales saturation by 0.618, so a fully saturated accent (1.0) becomes 0.618 and
                // gives a paler detail text.
                hsv[1] *= 0.618f;
                detailView.setTextColor(Color.HSVToColor(hsv));
                view.actionButton.setTextColor(accentColor.intValue());
            }

            MediaHelper.showPlaceholder(view);
        }

        return holder;
    }

    /**
     * Inflates the container and the item layout separately, then nests the item layout inside the
     * container so the holder's root is the container.
     */
    GalleryViewHolder createHolder(ViewGroup parent) {
        // wrap the item layout in the container layout
        View rootView = inflater.inflate(R.layout.itemContainer, parent, false);
        View view = inflater.inflate(itemLayoutId, parent, false);
        ((ViewGroup) rootView).addView(view);

        return new GalleryViewHolder(rootView, itemLayoutId);
    }

    public void clearPending() {
        // Does nothing when nothing is pending.
        if (pendingPosition == null) return;

        // Rebinding this position lets onBindViewHolder try the ad queue again. Clearing
        // afterwards allows the next unfilled bind to be recorded.
        notifyItemChanged(pendingPosition);
        pendingPosition = null;
        pendingHolder = null;
    }

    public void removeItems(Collection itemList) {
        // removeAll drops every equal element, so duplicates all go. groups is remapped because
        // positions shift.
        items.removeAll(itemList);

        if (dateGroupingEnabled) {
            groups = MediaHelper.mapAdPositions(items);
        }

        notifyDataSetChanged();
    }

    public void setSelectionMode(int mode) {
        // Takes effect on later binds only, since no change is notified here.
        selectionMode = mode;
    }
}
