/*
 * Shows albums in RecyclerView rows, each with a thumbnail, a path with storage roots replaced by
 * labels, and an item count, and lets the user select albums and clear their pinned flag through
 * FileDao. The selection lives in selectedViews, which maps each selected Album to the row view
 * last bound for it, or to null after selectAll. toggleSelection, selectAll and clearSelection
 * keep that map in step with the activity's selection bar, action buttons and count text. Binding
 * also starts paged background loading through MediaHelper.hydrateRange, tracked by
 * lastLoadedPosition, and decoded thumbnails are kept in thumbnailCache by album id. initResources
 * runs last in the constructor and sets the tint, the colours and the page size that binding
 * relies on.
 */
package app.files.ops;

import co.caldeto.photogallery.R;
import settings.AppSettings;
import strings.StringDecoder;
import enums.SelectionKind;
import theme.ThemeMode;

import app.backup.crypto.AppUtils;
import app.backup.crypto.LoadedImage;
import app.backup.crypto.MediaHelper;
import app.backup.crypto.ThumbnailCache;
import app.database.FileDao;
import app.storage.records.Album;
import app.storage.records.MediaEntry;

import co.caldeto.photogallery.activity.ExcludedAlbumsActivity;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExcludedAlbumsAdapter extends AbstractPhotoAdapter {
    Drawable placeholder;
    private int darkBackground;
    ExcludedAlbumsActivity activity;
    int firstTintColor;
    int secondTintColor;
    private int lightBackground;
    private int themeAccentColor;
    private boolean inSelectionMode;
    /**
     * Number of items hydrated per background load. It starts at 18 (3 * 6) and is recomputed from
     * the display in initResources.
     */
    private int pageSize;
    /**
     * How close a bound position may come to lastLoadedPosition before the next page is requested,
     * about 38% of pageSize; for a page of 18 it is (int) 6.876 = 6.
     */
    private int preloadDistance;
    /**
     * Keys are the selection itself; values are the row views that show them, or null until the
     * album is bound, and are used only to reset highlights.
     */
    private Map selectedViews;
    int filterColor;
    /**
     * Storage root paths mapped to a Boolean; during binding, true paths are shown with the
     * removable storage label and false paths with the internal storage label.
     */
    Map excludedPaths;
    ThumbnailCache thumbnailCache;
    /**
     * Last item position covered by a page load already started; -1 means nothing has been
     * requested yet, and a failed load rolls it back.
     */
    private int lastLoadedPosition;

    /**
     * The defaults set here are overwritten by initResources, which runs last and recomputes
     * pageSize, preloadDistance and filterColor.
     */
    public ExcludedAlbumsAdapter(Collection items, ExcludedAlbumsActivity activityContext) {
        super(items, R.layout.row_excluded_album, activityContext);
        pageSize = 3 * 6;
        preloadDistance = (int) (pageSize * 0.382);
        selectedViews = new HashMap();
        filterColor = Color.WHITE;
        thumbnailCache = ThumbnailCache.create();
        lastLoadedPosition = -1;
        initResources(activityContext);
    }

    /**
     * Switches the activity to its selection bar, then rebinds every row so backgrounds and click
     * behaviour follow the new mode.
     */
    private void enterSelectionMode() {
        activity.showSelectionBar();
        inSelectionMode = true;
        notifyDataSetChanged();
    }

    /**
     * Restores the unselected look by recolouring child drawables 0, 1 and 3 of the row's
     * StateListDrawable. mutate() gives each child its own state, so the change does not spread to
     * other rows built from the same resource. Slot 3 gets the light or dark background; under any
     * other themeMode it keeps its current colour.
     */
    private void resetItemBackground(View view) {
        StateListDrawable stateDrawable = (StateListDrawable) view.getBackground();
        GradientDrawable gradient1 = (GradientDrawable) MediaHelper.getChildDrawable(stateDrawable, 0);
        gradient1.mutate();
        GradientDrawable gradient2 = (GradientDrawable) MediaHelper.getChildDrawable(stateDrawable, 1);
        gradient2.mutate();
        GradientDrawable gradient3 = (GradientDrawable) MediaHelper.getChildDrawable(stateDrawable, 3);
        gradient3.mutate();
        gradient1.setColor(themeAccentColor);
        gradient2.setColor(themeAccentColor);
        if (ThemeMode.LIGHT.equals(themeMode)) {
            gradient3.setColor(lightBackground);
        } else if (ThemeMode.DARK.equals(themeMode)) {
            gradient3.setColor(darkBackground);
        }
    }

    /**
     * Marks a row as selected by painting only child drawable 3 in the accent colour;
     * resetItemBackground undoes this.
     */
    private void highlightItem(View view) {
        StateListDrawable stateDrawable = (StateListDrawable) view.getBackground();
        GradientDrawable gradient = (GradientDrawable) MediaHelper.getChildDrawable(stateDrawable, 3);
        gradient.mutate();
        gradient.setColor(themeAccentColor);
    }

    /**
     * Adds or removes the album and updates the highlight, the action buttons and the count. The
     * first toggle also enters selection mode. For example, with two albums selected, deselecting
     * one leaves setCountText(1).
     */
    private void toggleSelection(ExcludedAlbumViewHolder holder, Album album) {
        if (selectedViews.containsKey(album)) {
            selectedViews.remove(album);
            resetItemBackground(holder.contentView);
            updateActionItems();
            // When the last album is removed, clearSelection ends the mode, and the return skips
            // setCountText and enterSelectionMode.
            if (selectedViews.isEmpty()) {
                clearSelection();
                return;
            }
        } else {
            selectedViews.put(album, holder.contentView);
            highlightItem(holder.contentView);
            updateActionItems();
        }
        if (!inSelectionMode) {
            enterSelectionMode();
        }
        activity.setCountText(selectedViews.size());
    }

    /**
     * Clears the pinned flag of a single album and saves it, then reloads the activity's list; the
     * current selection is left as it is.
     */
    private void removeExclusion(Album album) {
        album.pinned = false;
        FileDao.getInstance().updateFlag(album);
        activity.loadAlbums();
    }

    /**
     * Select-all is offered only when the list has more than one item; restore is always offered.
     */
    private void updateActionItems() {
        List actionItems = new ArrayList();
        if (items.size() > 1) {
            actionItems.add(SelectionKind.SELECT_ALL);
        }
        actionItems.add(SelectionKind.RESTORE);
        activity.updateActionButtons(actionItems);
    }

    /**
     * Resets only the rows that still have a recorded view, empties the map, returns to the browse
     * bar and rebinds every row.
     */
    public void clearSelection() {
        Iterator iterator = selectedViews.keySet().iterator();
        while (iterator.hasNext()) {
            MediaEntry entry = (MediaEntry) iterator.next();
            View view = (View) selectedViews.get(entry);
            // entries selected by selectAll have no view until they are bound
            if (view != null) {
                resetItemBackground(view);
            }
        }
        selectedViews.clear();
        activity.showBrowseBar();
        inSelectionMode = false;
        notifyDataSetChanged();
    }

    void initResources(ExcludedAlbumsActivity activityContext) {
        placeholder = context.getResources().getDrawable(R.drawable.ic_remove);
        themeAccentColor = MediaHelper.getAccentColor(AppSettings.getThemeColor());
        firstTintColor = ContextCompat.getColor(context, R.color.icon_tint_light);
        secondTintColor = ContextCompat.getColor(context, R.color.icon_tint_dark);
        lightBackground = context.getResources().getColor(android.R.color.background_light);
        darkBackground = context.getResources().getColor(android.R.color.background_dark);
        excludedPaths = AppUtils.getStorageVolumePaths(true, activityContext);
        activity = activityContext;
        WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(-45516770788878L));
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // The width is used in landscape and the height in any other orientation.
        int screenWidth = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? width : height;
        int itemWidth = context.getResources().getDimensionPixelSize(R.dimen.row_height);
        int spacing = context.getResources().getDimensionPixelSize(R.dimen.list_offset);
        // rows that fit on the screen, three screens per page
        pageSize = (screenWidth - spacing) / itemWidth * 3;
        preloadDistance = (int) (pageSize * 0.382);
        filterColor = Color.WHITE;
        // Tint order: a non-null accentColor from the base adapter wins, then the light or dark
        // icon tint; any other theme mode keeps white.
        Integer accentColor = this.accentColor;
        if (accentColor != null) {
            filterColor = accentColor;
        } else if (themeMode.equals(ThemeMode.LIGHT)) {
            filterColor = firstTintColor;
        } else if (themeMode.equals(ThemeMode.DARK)) {
            filterColor = secondTintColor;
        }
        // mutate() keeps the colour filter on this placeholder instead of on the state shared with
        // other drawables loaded from ic_remove.
        placeholder.mutate();
        placeholder.setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
    }

    public boolean isSelectionMode() {
        return inSelectionMode;
    }

    /**
     * Clears and saves the pinned flag of every selected album. The selection is cleared before
     * the reload, so selectedViews is empty when the new list arrives.
     */
    public void excludeSelected() {
        for (Album album : (Set<Album>) selectedViews.keySet()) {
            album.pinned = false;
            FileDao.getInstance().updateFlag(album);
        }
        clearSelection();
        activity.loadAlbums();
    }

    /**
     * Adds every item with a null view. Rows are highlighted when they rebind, but only if
     * selection mode is already on, because this method does not set inSelectionMode.
     */
    public void selectAll() {
        for (MediaEntry item : (List<MediaEntry>) items) {
            selectedViews.put((Album) item, null);
        }
        updateActionItems();
        activity.setCountText(selectedViews.size());
        notifyDataSetChanged();
    }

    /**
     * The two fixed codes only need to match those checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        // null entries get the base adapter's row
        if (items.get(position) == null) {
            return 345801289;
        } else {
            return 545683433;
        }
    }

    /**
     * After the base binding, only album rows get the rest of the work here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int viewType = getItemViewType(position);
        if (viewType == 545683433) {
            ExcludedAlbumViewHolder excluded = (ExcludedAlbumViewHolder) holder;
            // The album is read by binding adapter position, not by the position argument.
            Album album = (Album) items.get(excluded.getBindingAdapterPosition());
            // load the next page in the background when nearing the end of what is loaded
            if (position > lastLoadedPosition - preloadDistance) {
                // lastLoadedPosition moves forward before the task runs, so later binds do not
                // request the same page again. Example with pageSize 27 and preloadDistance 10:
                // binding position 0 (0 > -11) loads 0 to 26, and the next load starts once a
                // position above 16 is bound, covering 27 to 53.
                int previousLoaded = lastLoadedPosition;
                int start = previousLoaded + 1;
                lastLoadedPosition = start + pageSize - 1;
                Runnable loadTask = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MediaHelper.hydrateRange(start, items, pageSize);
                            // hydrateRange runs on the I/O executor, so the refresh is posted to
                            // the row view to run on the UI thread.
                            excluded.contentView.post(new Runnable() {
                                @Override
                                public void run() {
                                    ExcludedAlbumsAdapter.this.notifyDataSetChanged();
                                }
                            });
                        } catch (Exception exception) {
                            // Rolling back lets a later bind request the same page again.
                            lastLoadedPosition = previousLoaded;
                            logger.error(StringDecoder.decode(-45551130527246L), exception);
                        }
                    }
                };
                MediaHelper.getIoExecutor().execute(loadTask);
            }
            View root = excluded.contentView;
            ImageView thumb = excluded.thumbnailView;
            TextView title = excluded.nameView;
            TextView subtitle = excluded.pathView;
            View overlay = excluded.selectionOverlay;
            excluded.checkIcon.setImageDrawable(placeholder);
            LoadedImage image = thumbnailCache.get(album.id);
            // A thumbnail is decoded once per album id, and only when album.loaded is set;
            // otherwise the cached image, or null, is set, which also clears a recycled row's old
            // thumbnail.
            if (image == null && album.loaded) {
                Bitmap bitmap = MediaHelper.decodeRgb565(album.thumbnail);
                image = new LoadedImage(bitmap, context);
                thumbnailCache.put(album.id, image);
                thumb.setImageDrawable(image);
            } else {
                thumb.setImageDrawable(image);
            }
            // Each storage root in the full path is replaced by a localized label chosen by that
            // root's Boolean in excludedPaths.
            String name = album.parentPath + File.separator + album.name;
            Iterator iterator = excludedPaths.keySet().iterator();
            while (iterator.hasNext()) {
                String removable = (String) iterator.next();
                if ((Boolean) excludedPaths.get(removable)) {
                    name = name.replace(removable, context.getString(R.string.removable_storage));
                } else {
                    name = name.replace(removable, context.getString(R.string.internal_storage));
                }
            }
            title.setText(name);
            // The subtitle is a decoded prefix followed by the album's item count.
            subtitle.setText(StringDecoder.decode(-45546835559950L) + album.itemCount);
            // Rows outside selection mode are reset too, so a recycled highlighted view is not
            // shown selected; rebinding a selected album records its new row view so
            // clearSelection resets the right view.
            if (inSelectionMode) {
                if (selectedViews.containsKey(album)) {
                    selectedViews.put(album, root);
                    highlightItem(root);
                } else {
                    resetItemBackground(root);
                }
            } else {
                resetItemBackground(root);
            }
            // A plain click toggles only in selection mode, while a long click toggles at any time
            // and is how selection mode begins.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inSelectionMode) {
                        toggleSelection(excluded, album);
                    }
                }
            });
            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    toggleSelection(excluded, album);
                    return true;
                }
            });
            // The overlay un-pins just this album right away, whether or not selection mode is on.
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeExclusion(album);
                }
            });
        }
    }

    /**
     * The null-item type uses the base holder and the album type inflates row_excluded_album; any
     * other type gets a holder from createHolder with a placeholder shown.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 345801289) {
            return (GalleryViewHolder) super.onCreateViewHolder(parent, viewType);
        } else if (viewType == 545683433) {
            View itemView = inflater.inflate(R.layout.row_excluded_album, parent, false);
            return new ExcludedAlbumViewHolder(itemView);
        } else {
            GalleryViewHolder holder = createHolder(parent);
            MediaHelper.showPlaceholder(holder);
            return holder;
        }
    }

    /**
     * Finds the row's subviews once. nameView is bound to album_path and pathView to album_count,
     * so binding writes the path into nameView and the count into pathView.
     */
    static class ExcludedAlbumViewHolder extends RecyclerView.ViewHolder {
        public View contentView;
        public ImageView thumbnailView;
        public TextView nameView;
        public TextView pathView;
        public View selectionOverlay;
        public ImageView checkIcon;

        ExcludedAlbumViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnail);
            nameView = (TextView) contentView.findViewById(R.id.album_path);
            pathView = (TextView) contentView.findViewById(R.id.album_count);
            selectionOverlay = contentView.findViewById(R.id.remove_exclusion);
            checkIcon = (ImageView) contentView.findViewById(R.id.remove_icon);
        }
    }
}
