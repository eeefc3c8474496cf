/*
 * Backs RecyclerView screens that list either albums (Album) or media items (DownloadTask), plus
 * null slots that the base adapter draws itself. Each constructor stores one host activity and
 * leaves the other three null, and every action picks its path by testing which host is set.
 * Binding pulls data in pages by moving nextLoadPosition forward and starting background loads,
 * and caches thumbnails in the shared ThumbnailCache by album id or row id. Selection lives in
 * selectedItems, which maps each chosen entry to its bound row view, and drives inSelectionMode
 * and the host's action bar. Bulk operations copy the selected keys, hydrate them, and then do
 * file and database work directly or on MediaHelper's io executor. When a FileAccessException
 * occurs, a retry Runnable goes into the host's pendingAction and file access is requested.
 */
package app.files.ops;

import co.caldeto.photogallery.R;
import strings.StringDecoder;
import enums.ConnectionType;
import types.DateGrouping;
import enums.LayoutType;
import model.AdPlacement;
import enums.SelectionKind;
import theme.ThemeMode;

import app.storage.records.Album;
import app.storage.records.MediaKinds;
import app.storage.records.DownloadTask;
import app.storage.records.MediaEntry;
import app.storage.records.DownloadTaskDao;
import app.storage.records.ProfileRecord;

import android.app.ProgressDialog;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.EntryDao;
import app.database.FileDao;

import app.storage.errors.FileAccessException;

import settings.AppSettings;

import queries.AlbumQuery;
import queries.PhotoQuery;


import callbacks.Task;

import app.backup.crypto.AppUtils;
import app.backup.crypto.LoadedImage;
import app.backup.crypto.MediaHelper;
import app.backup.crypto.ThumbnailCache;

import co.caldeto.photogallery.activity.BaseActivity;
import co.caldeto.photogallery.activity.ChooseAlbumActivity;
import co.caldeto.photogallery.activity.ChoosePhotoActivity;
import co.caldeto.photogallery.activity.MainActivity;
import co.caldeto.photogallery.activity.PhotoInfoActivity;
import co.caldeto.photogallery.activity.PhotoViewerActivity;
import co.caldeto.photogallery.activity.RenameActivity;
import co.caldeto.photogallery.activity.TrashActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import androidx.documentfile.provider.DocumentFile;
import androidx.core.content.ContextCompat;

/**
 * items, context, inflater, themeMode, accentColor and logger are not declared here and are
 * inherited. Null entries in items are the slots that AbstractPhotoAdapter creates and binds.
 */
public class PhotoGridAdapter extends AbstractPhotoAdapter {

    /**
     * Each constructor sets exactly one of these four hosts, so each null check below tells which
     * screen the adapter serves. Dialogs, intents and request codes go through whichever host is
     * set.
     */
    MainActivity mainActivity;
    ChooseAlbumActivity chooseAlbumActivity;
    ChoosePhotoActivity choosePhotoActivity;
    TrashActivity trashActivity;
    /**
     * Fixed at construction from the first list and read only when creating album holders and
     * drawing status icons. updateActions and clearSelection instead recompute the type from the
     * current items.
     */
    LayoutType albumType;

    private int surfaceColor;
    private int lightColor;
    private int darkColor;
    /**
     * Keys are the selected entries. Values are the row View last bound for the entry, or null for
     * entries added by selectAll that were never bound. clearSelection reads these views to reset
     * list backgrounds before it empties the map.
     */
    Map selectedItems = new HashMap<>();
    /**
     * Square params of status_icon_size pixels, with a 3dp margin on the leading side (right in
     * RTL, left otherwise). Every status icon added to an album row shares them.
     */
    LinearLayout.LayoutParams thumbnailParams;
    Drawable statusIconA;
    Drawable countIcon;
    Drawable lockIcon;
    Drawable videoIcon;
    int lightAccentColor;
    int checkColor;
    int secondaryColor;
    boolean inSelectionMode;
    boolean showTitles;

    /**
     * A single shared cache. Album rows use album.id as the key and photo rows use photo.rowId, so
     * the two kinds of entry share one key space.
     */
    ThumbnailCache thumbnailCache = ThumbnailCache.getInstance();

    /**
     * Defaults that initResources overwrites. With 18 the threshold is (int)(18 × 0.382) =
     * (int)6.876 = 6.
     */
    int pageSize = 18;
    private int prefetchThreshold = (int) (pageSize * 0.382);
    LinearLayoutManager layoutManager;
    /**
     * Index of the last item covered by a requested page, starting at -1. On the first bind at
     * position 0 the test 0 > -1 - 6 passes, a page starting at 0 is requested, and the value
     * becomes -1 + 18 = 17. Later binds trigger only past 17 - 6 = 11, so position 12 requests
     * items 18 onward and moves the value to 35.
     */
    int nextLoadPosition = -1;
    /**
     * Holds the estimated number of items that fit on one screen, not a column count. It stays 0
     * when albumViewType is neither the GRID nor the LIST value, which makes pageSize 0.
     */
    int columnCount;

    /**
     * Created lazily in onBindViewHolder as a pool of three threads. It runs only
     * SmallThumbnailTask.
     */
    ExecutorService thumbnailExecutor;

    ProfileRecord settings;
    Calendar calendar;
    /**
     * Never assigned in this class. While it is null, photos open in the viewer without the
     * date-range extras.
     */
    DateGrouping dateGrouping;
    DateFormat dateFormat;

    int savedIndexA = -1;
    int savedIndexB = -1;

    /**
     * Distinct view-type ids returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder. The literal 867543459 tested in onBindViewHolder equals PhotoViewType.
     */
    public static final int AdapterViewType = 345801289;
    public static final int AlbumViewType = 545683433;
    public static final int PhotoViewType = 867543459;

    /**
     * Constructor for the main screen. When showTitles is set, grid tiles show the file name of
     * loaded photos. initResources runs last because it needs the context that the super
     * constructor sets up.
     */
    public PhotoGridAdapter(Collection list, boolean showTitles, MainActivity activity) {
        super(list, R.layout.album_grid_item, R.layout.footer_item, isGridLayout(list, activity), resolveLayout(list), activity);
        mainActivity = activity;
        this.showTitles = showTitles;
        albumType = detectAlbumType(list);
        initResources();
    }

    /**
     * Constructor for the trash screen. showTitles keeps its default of false, so grid tiles there
     * never show titles.
     */
    public PhotoGridAdapter(Collection list, TrashActivity activity) {
        super(list, R.layout.album_grid_item, R.layout.footer_item, isGridLayout(list, activity), resolveLayout(list), activity);
        trashActivity = activity;
        albumType = detectAlbumType(list);
        initResources();
    }

    /**
     * Returns PHOTO_GRID as soon as the list holds any DownloadTask. It returns ALBUM_GRID
     * otherwise, including for an empty list.
     */
    static AdPlacement resolveLayout(Collection collection) {
        AdPlacement listMode = AdPlacement.ALBUM_GRID;
        LayoutType detectAlbumType = detectAlbumType(collection);
        LayoutType photos = LayoutType.PHOTOS;
        return photos.equals(detectAlbumType) ? AdPlacement.PHOTO_GRID : listMode;
    }

    /**
     * True only when both albumViewType and mainViewType equal the LIST value. For example, LIST
     * with GRID gives false. The activity argument is not read.
     */
    static boolean isGridLayout(Collection list, BaseActivity activity) {
        boolean isGrid = ConnectionType.LIST.value().equals(AppSettings.getProfile().albumViewType);
        return isGrid && ConnectionType.LIST.value().equals(AppSettings.getProfile().mainViewType);
    }

    /**
     * Photo-chooser constructor. It always passes false to the super constructor, whatever the
     * view settings, and uses photo_grid_item as its item layout.
     */
    public PhotoGridAdapter(Collection list, ChoosePhotoActivity activity) {
        super(list, R.layout.photo_grid_item, R.layout.footer_item, false, resolveLayout(list), activity);
        choosePhotoActivity = activity;
        albumType = detectAlbumType(list);
        initResources();
    }

    /**
     * Album-chooser constructor. Like the photo chooser it passes false, but it uses the album
     * grid layout.
     */
    public PhotoGridAdapter(Collection list, ChooseAlbumActivity activity) {
        super(list, R.layout.album_grid_item, R.layout.footer_item, false, resolveLayout(list), activity);
        chooseAlbumActivity = activity;
        albumType = detectAlbumType(list);
        initResources();
    }

    /**
     * A single DownloadTask anywhere makes the whole list PHOTOS, even when it is mixed with
     * albums. Null slots fail instanceof and are skipped, and an empty list gives ALBUMS.
     */
    public static LayoutType detectAlbumType(Collection collection) {
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            if (it.next() instanceof DownloadTask) {
                return LayoutType.PHOTOS;
            }
        }
        return LayoutType.ALBUMS;
    }

    @Override
    public int getItemViewType(int position) {
        // A null slot gets AdapterViewType so the base adapter handles it. An Album gets
        // AlbumViewType, and every other non-null entry is treated as a photo.
        if (super.items.get(position) == null) {
            return AdapterViewType;
        }
        if (super.items.get(position) instanceof Album) {
            return AlbumViewType;
        }
        return PhotoViewType;
    }

    void initResources() {

        // The pixel size of the status icons determines the shared square layout params.
        int dimenThumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.status_icon_size);
        thumbnailParams = new LinearLayout.LayoutParams(dimenThumbnailSize, dimenThumbnailSize);
        if (AppUtils.isRtlLayout()) {
            thumbnailParams.rightMargin = (int) AppUtils.dpToPx(3F, context);
        } else {
            thumbnailParams.leftMargin = (int) AppUtils.dpToPx(3F, context);
        }
        // Each icon is loaded once per adapter and then mutated and tinted below.
        statusIconA = context.getResources().getDrawable(R.drawable.ic_external);
        countIcon = context.getResources().getDrawable(R.drawable.ic_pin);
        lockIcon = context.getResources().getDrawable(R.drawable.ic_lock);
        videoIcon = context.getResources().getDrawable(R.drawable.ic_video);
        settings = AppSettings.getProfile();

        // surfaceColor is the theme's surface color and fills item backgrounds. The light and dark
        // platform background colors serve as the neutral state in list mode.
        Integer pageSurface = MediaHelper.getThemeColorId();
        surfaceColor = MediaHelper.resolveColor(pageSurface);
        lightAccentColor = ContextCompat.getColor(context, R.color.light_accent);
        secondaryColor = ContextCompat.getColor(context, R.color.dark_accent);
        lightColor = context.getResources().getColor(android.R.color.background_light);
        darkColor = context.getResources().getColor(android.R.color.background_dark);

        // number of items that fit on one screen
        if (ConnectionType.GRID.value().equals(AppSettings.getProfile().albumViewType)) {

            // Grid estimate: the screen area divided by the area of one square cell, whose side is
            // the screen width divided by albumColumnCount. For a 1080 × 2340 screen with 3
            // columns, the side is 360, a cell is 129600, the area is 2527200, and the result is
            // 19.
            int screenWidth = AppUtils.getScreenMetrics().widthPixels;
            int screenHeight = AppUtils.getScreenMetrics().heightPixels;

            long totalPixels = screenWidth * screenHeight;
            // albumColumnCount must be positive, because 0 makes this integer division throw
            // ArithmeticException.
            int horizontalSpacing = screenWidth / AppSettings.getProfile().albumColumnCount;
            int itemSize = horizontalSpacing * horizontalSpacing;

            columnCount = (int) (totalPixels / itemSize);

        } else if (ConnectionType.LIST.value().equals(AppSettings.getProfile().albumViewType)) {

                // The service name comes from a StringDecoder key, and the cast requires the name
                // to yield a WindowManager.
                WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(-45624144971278L));
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);

                int screenWidthDp = metrics.widthPixels;
                int screenHeightDp = metrics.heightPixels;
                int available;

                // The value 2 is Configuration.ORIENTATION_LANDSCAPE, so the screen width is used
                // in landscape and the height otherwise.
                if (context.getResources().getConfiguration().orientation == 2)
                    available = screenWidthDp;
                else
                    available = screenHeightDp;

                int listDensity = context.getResources().getDimensionPixelSize(R.dimen.list_item_height);
                int horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.list_top_offset);

                // The number of rows of list_item_height that fit after the top offset, rounded
                // down. For example, (2340 - 168) / 216 = 10.
                columnCount = (available - horizontalMargin) / listDensity ;
        }

        // Three screens form one page. With 19 items per screen, pageSize is 57 and
        // prefetchThreshold is (int)(57 × 0.382) = 21.
        pageSize = columnCount * 3;
        prefetchThreshold = (int) (pageSize * 0.382);

        // -1 is opaque white in ARGB. It stays the tint when no accent color is set and the theme
        // is neither LIGHT nor DARK.
        checkColor = -1;
        if (accentColor != null)
            checkColor = accentColor;
        else if (themeMode.equals(ThemeMode.LIGHT))
            checkColor = lightAccentColor;
        else if (themeMode.equals(ThemeMode.DARK))
            checkColor = secondaryColor;

        // Drawables from the same resource share their state, so mutate is called before
        // setColorFilter. Without it the tint would also change the same icons used elsewhere in
        // the app.
        statusIconA.mutate();
        countIcon.mutate();
        lockIcon.mutate();
        videoIcon.mutate();
        statusIconA.setColorFilter(checkColor, PorterDuff.Mode.SRC_ATOP);
        countIcon.setColorFilter(checkColor, PorterDuff.Mode.SRC_ATOP);
        lockIcon.setColorFilter(checkColor, PorterDuff.Mode.SRC_ATOP);
        // The video indicator always takes the dark accent, unlike the other icons, which follow
        // checkColor.
        videoIcon.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_ATOP);

        // Four country codes held as StringDecoder keys choose one pair of patterns and all other
        // countries use the other pair. Within a pair, the device's 24-hour setting picks the
        // pattern. The chosen format is used for the date line of list rows.
        String country = Locale.getDefault().getCountry();
        if (StringDecoder.decode(-45654209742350L).equals(country) || StringDecoder.decode(-45667094644238L).equals(country) ||
                StringDecoder.decode(-45679979546126L).equals(country) || StringDecoder.decode(-45692864448014L).equals(country)) {

            if (!AppUtils.is24HourFormat())
                dateFormat = new SimpleDateFormat(StringDecoder.decode(-45705749349902L));
            else
                dateFormat = new SimpleDateFormat(StringDecoder.decode(-45808828565006L));

        } else {

            if (!AppUtils.is24HourFormat())
                dateFormat = new SimpleDateFormat(StringDecoder.decode(-45920497714702L));
            else
                dateFormat = new SimpleDateFormat(StringDecoder.decode(-46023576929806L));
        }
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Builds the actions that the host bar offers for the current selection, in display order. An
     * album list gets an empty list, and the two chooser screens are not updated at all.
     */
    private void updateActions() {

        Collection actions = new ArrayList<>();
        LayoutType detectAlbumType = detectAlbumType(items);

        if (!LayoutType.ALBUMS.equals(detectAlbumType)) {

            if (LayoutType.PHOTOS.equals(detectAlbumType)) {

                if (mainActivity != null) {

                    // Share, move and copy are always offered on the main screen's photo list.
                    actions.add(SelectionKind.SHARE);
                    actions.add(SelectionKind.MOVE);
                    actions.add(SelectionKind.COPY);

                    // items.size() counts null slots too, so SELECT_ALL depends on the number of
                    // rows and not on the number of photos.
                    if (items.size() > 1)
                        actions.add(SelectionKind.SELECT_ALL);
                    // DETAILS and RENAME appear only when exactly one item is selected.
                    // showPhotoInfo and renameSelected rely on this, since they take the first
                    // key.
                    if (selectedItems.size() == 1)
                        actions.add(SelectionKind.DETAILS);

                    boolean nonPendingSelectionExists = false;
                    Iterator it = selectedItems.keySet().iterator();
                    while (it.hasNext()) {
                        MediaEntry entry = (MediaEntry) it.next();
                        if (entry instanceof Album) {
                            break;
                        }
                        if (entry instanceof DownloadTask) {
                            if (!((DownloadTask) entry).hidden)
                                nonPendingSelectionExists = true;
                            break;
                        }
                    }
                    actions.add(SelectionKind.DELETE);

                    if (selectedItems.size() == 1)
                        actions.add(SelectionKind.RENAME);

                } else if (trashActivity != null) {

                    // The trash host gets restore and delete, with SELECT_ALL added under the same
                    // row-count rule.
                    actions.add(SelectionKind.RESTORE);
                    actions.add(SelectionKind.DELETE);
                    if (items.size() > 1)
                        actions.add(SelectionKind.SELECT_ALL);

                }
            }
        }

        if (mainActivity != null) {
            mainActivity.showSelectionActions(actions);
        } else if (trashActivity != null) {
            trashActivity.updateSelectionButtons(actions);
        }
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so grid checkboxes appear in rows that were
     * bound before selection mode started.
     */
    private void enterSelectionMode() {

        if (mainActivity != null)
            mainActivity.showSelectionBar();
        else if (trashActivity != null)
            trashActivity.showSelectionBar();

        inSelectionMode = true;
        notifyDataSetChanged();
    }

    /**
     * Every non-null entry becomes selected, whether it is an album or a photo.
     */
    public void selectAll() {

        for (Object entry : items) {
            // Values are null because no bound view is known for every entry.
            // Null ad slots are not selected.
            if (entry != null)
                selectedItems.put(entry, null);
        }

        // The action bar is refreshed before the count, and then all rows are rebound so they show
        // the checked state.
        updateActions();

        if (mainActivity != null)
            mainActivity.setSelectionCount(selectedItems.size());
        else if (trashActivity != null)
            trashActivity.setItemCount(selectedItems.size());

        notifyDataSetChanged();
    }

    /**
     * Resets selection visuals, empties the map, restores the host's normal bar and leaves
     * selection mode. Only list layouts need a manual reset here, because in grid mode the final
     * rebind hides the checkboxes.
     */
    public void clearSelection() {

        // Recomputed from the current items, so a list that changed type since construction is
        // handled by its current content.
        LayoutType layoutType = detectAlbumType(items);


        if (LayoutType.ALBUMS.equals(layoutType)) {

            if (!ConnectionType.GRID.value().equals(AppSettings.getProfile().mainViewType)) {

                if (ConnectionType.LIST.value().equals(AppSettings.getProfile().mainViewType)) {

                    Iterator it = selectedItems.keySet().iterator();
                    while (it.hasNext()) {
                        MediaEntry entry = (MediaEntry) it.next();
                        View view = (View) selectedItems.get(entry);
                        // items selected by selectAll() that were never bound have no view
                        if (view != null)
                            applyItemBackground(view);
                    }
                }
            }
        }


        if (LayoutType.PHOTOS.equals(layoutType)) {

            if (!ConnectionType.GRID.value().equals(AppSettings.getProfile().albumViewType)) {

                if (ConnectionType.LIST.value().equals(AppSettings.getProfile().albumViewType)) {

                    Iterator it = selectedItems.keySet().iterator();
                    while (it.hasNext()) {
                        MediaEntry entry = (MediaEntry) it.next();
                        View view = (View) selectedItems.get(entry);
                        if (view != null)
                            applyItemBackground(view);
                    }
                }
            }
        }

        // The map is cleared only after the loops above, because the loops read the row views
        // stored as its values.
        selectedItems.clear();

        if (mainActivity != null) {
            mainActivity.hideSelectionBar();
        } else if (trashActivity != null) {
            trashActivity.showBrowseBar();
        }

        inSelectionMode = false;
        notifyDataSetChanged();
    }

    /**
     * Works only on the main host and casts every selected key to DownloadTask, so any selected
     * Album would throw ClassCastException. The share type comes from a StringDecoder key.
     */
    public void shareSelected() {

        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(mainActivity).setType(StringDecoder.decode(-46611987449358L));

        Iterator it = selectedItems.keySet().iterator();
        while (it.hasNext()) {

            DownloadTask photo = (DownloadTask) it.next();
            // fileName holds the folder and sourceUrl the file name, as every path in this class
            // is built.
            File file = new File(photo.fileName + File.separator + photo.sourceUrl);

            if (file.exists() && !file.isDirectory()) {
                // The file is exposed through FileProvider under an authority held as a
                // StringDecoder key. setSelectedAs uses the same authority.
                builder.addStream(FileProvider.getUriForFile(mainActivity, StringDecoder.decode(-46646347187726L), file));
            } else {

                // When a single file is missing, the method stops with a toast and keeps the
                // selection. When several are selected, missing files are skipped, so the chooser
                // may open with fewer streams, or with none if every file is missing.
                if (selectedItems.size() == 1) {
                    AppUtils.showErrorToast(R.string.file_not_found);
                    return;
                }
            }
        }

        Intent intent = builder.getIntent();
        // Receiving apps can read the content URIs only because of this grant flag.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mainActivity.startActivity(Intent.createChooser(intent, mainActivity.getString(R.string.share_via)));
        clearSelection();
    }

    public void confirmDeleteSelected() {

        // The keys are copied before the dialog opens, so the confirmed delete acts on the
        // selection as it was when the dialog appeared.
        final List<MediaEntry> entries = new ArrayList<>(selectedItems.keySet());

        // Hydrates the whole copied list, from index 0 with a count equal to its size, before
        // anything acts on it.
        MediaHelper.hydrateRange(0, entries, entries.size());

        // The dialog is owned by trashActivity, so this path requires the trash host.
        AppUtils.showDialogWithIcon(R.string.delete_confirm_title, R.string.confirm,
                new Task() {
                    @Override
                    public void run() {
                        finishRemoval(entries);
                    }
                }, trashActivity);
    }

    public void openAlbumChooser() {

        // The result comes back to MainActivity under request code 403177985. chooseAlbum uses a
        // different code, which lets the activity tell the two flows apart.
        Intent intent = new Intent(mainActivity, ChooseAlbumActivity.class);
        mainActivity.startActivityForResult(intent, 403177985);
    }

    /**
     * Hydrates the selection and shows a progress dialog that cannot be cancelled. It then runs
     * MoveTask on the io executor with the adapter, the target album id and the dialog.
     */
    public void moveSelectedToAlbum(final long albumId) {

        final List<MediaEntry> entries = new ArrayList<>(selectedItems.keySet());

        MediaHelper.hydrateRange(0, entries, entries.size());

        final ProgressDialog progressDialog = new ProgressDialog(mainActivity);
        progressDialog.setMessage(mainActivity.getString(R.string.progress_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        MediaHelper.getIoExecutor().execute(new MoveTask(this, albumId, progressDialog));
    }

    public void chooseAlbum() {

        Intent intent = new Intent(mainActivity, ChooseAlbumActivity.class);
        // Request code 134480899 marks this chooser flow, which the activity is expected to answer
        // with moveSelected.
        mainActivity.startActivityForResult(intent, 134480899);
    }

    /**
     * The same sequence as moveSelectedToAlbum, except that it runs CopyTask instead of MoveTask.
     */
    public void moveSelected(final long albumId) {

        final List<MediaEntry> entries = new ArrayList<>(selectedItems.keySet());

        MediaHelper.hydrateRange(0, entries, entries.size());

        final ProgressDialog progressDialog = new ProgressDialog(mainActivity);
        progressDialog.setMessage(mainActivity.getString(R.string.progress_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        MediaHelper.getIoExecutor().execute(new CopyTask(this, albumId, progressDialog));
    }

    public void deleteSelected() {

        final List<MediaEntry> entries = new ArrayList<>(selectedItems.keySet());

        MediaHelper.hydrateRange(0, entries, entries.size());

        // StorageAccessAction is the confirm action and receives both the adapter and the copied
        // entries. The dialog is owned by mainActivity.
        AppUtils.showDialogWithIcon(R.string.move_to_trash_title, R.string.confirm, new StorageAccessAction(this, entries), mainActivity);
    }

    public void showPhotoInfo() {

        // keySet order in a HashMap is not selection order. DETAILS is offered only for a single
        // selection, so with one item selected this is that item.
        DownloadTask photo = (DownloadTask) selectedItems.keySet().iterator().next();
        Intent intent = new Intent(mainActivity, PhotoInfoActivity.class);
        // The row id travels under a StringDecoder key, and the result returns with request code
        // 40101010.
        intent.putExtra(StringDecoder.decode(-46809555944974L), photo.rowId);
        mainActivity.startActivityForResult(intent, 40101010);
    }

    /**
     * Offers the first selected photo to the apps that use an image, e.g. as wallpaper or contact
     * photo, through the same FileProvider as shareSelected.
     */
    public void setSelectedAs() {

        // With several items selected, an arbitrary one is used because of HashMap order. The
        // intent type comes from the photo's own mimeType.
        DownloadTask photo = (DownloadTask) selectedItems.keySet().iterator().next();
        File file = new File(photo.fileName + File.separator + photo.sourceUrl);
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(FileProvider.getUriForFile(mainActivity, StringDecoder.decode(-46646347187726L), file), photo.mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mainActivity.startActivity(Intent.createChooser(intent, mainActivity.getString(R.string.set_as)));
        clearSelection();
    }

    /**
     * Albums in the selection are skipped. Each selected photo is hidden through EntryDao before
     * the selection is cleared, and the list is not reloaded here.
     */
    public void hideSelected() {

        Iterator it = selectedItems.keySet().iterator();
        while (it.hasNext()) {

            MediaEntry entry = (MediaEntry) it.next();
            if (entry instanceof Album)
                continue;

            if (entry instanceof DownloadTask) {
                DownloadTask photo = (DownloadTask) entry;
                EntryDao.getInstance().hide(photo);
            }
        }

        clearSelection();
        AppUtils.showInfoToast(R.string.hidden);
    }

    /**
     * Unhides only the selected photos whose hidden flag is set. Visible photos and albums pass
     * through unchanged.
     */
    public void restoreSelected() {

        Iterator it = selectedItems.keySet().iterator();
        while (it.hasNext()) {

            MediaEntry entry = (MediaEntry) it.next();
            if (entry instanceof Album)
                continue;

            if (entry instanceof DownloadTask) {
                DownloadTask photo = (DownloadTask) entry;
                if (!photo.hidden)
                    continue;
                EntryDao.getInstance().unhide(photo);
            }
        }

        clearSelection();
        AppUtils.showInfoToast(R.string.done);
    }

    final void renameAlbum(Album album) {

        Intent intent = new Intent(mainActivity, RenameActivity.class);
        // Album renames and photo renames share request code 40201000, and the extra keys differ
        // between the two.
        intent.putExtra(StringDecoder.decode(-46199670588942L), album.id);
        mainActivity.startActivityForResult(intent, 40201000);
    }

    /**
     * Renames the first selected photo. The second extra carries MediaHelper.shouldHideItem for
     * the photo.
     */
    public void renameSelected() {

        DownloadTask photo = (DownloadTask) selectedItems.keySet().iterator().next();
        Intent intent = new Intent(mainActivity, RenameActivity.class);
        intent.putExtra(StringDecoder.decode(-46577627710990L), photo.rowId);
        intent.putExtra(StringDecoder.decode(-46590512612878L), MediaHelper.shouldHideItem(photo));
        mainActivity.startActivityForResult(intent, 40201000);

        // The selection is cleared 1600 ms later on the root view's queue, not right after the
        // rename screen is started.
        mainActivity.rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearSelection();
            }
        }, 1600L);
    }

    /**
     * Permanent album deletion behind a confirm dialog owned by trashActivity.
     */
    final void confirmAndDeleteAlbum(final Album album) {

        AppUtils.showDialogWithIcon(R.string.delete_confirm_title, R.string.confirm, new Task() {
            @Override
            public void run() {
                deleteAlbum(album);
            }
        }, trashActivity);
    }

    final void hideAlbum(final Album album) {

        // The hidden flag is set on the in-memory album before it is persisted, and the current
        // album list is then reloaded.
        album.hidden = true;
        FileDao.getInstance().updateHidden(album);
        AppUtils.showInfoToast(R.string.album_hidden);
        mainActivity.reloadCurrentAlbum();
    }

    /**
     * On confirmation this runs restoreAlbum, which moves the album's files into the trash. Both
     * run inside the dialog's confirm callback, behind a progress dialog that cannot be cancelled.
     */
    final void confirmRestore(final Album album) {

        AppUtils.showDialogWithIcon(R.string.move_to_trash_title, R.string.confirm, new Task() {
            @Override
            public void run() {

                final ProgressDialog progressDialog = new ProgressDialog(mainActivity);
                progressDialog.setMessage(mainActivity.getString(R.string.progress_message));
                progressDialog.setCancelable(false);
                progressDialog.show();

                // The folder's contents are rescanned before the move, so the photo query in
                // restoreAlbum sees current records.
                MediaHelper.scanFolderContents(album, true, null, null);

                try {

                    restoreAlbum(album);

                } catch (final Exception e) {
                    logger.error(StringDecoder.decode(-45396511704590L), e);
                } finally {
                    // finally closes the progress dialog on both success and failure.
                    progressDialog.dismiss();
                }
            }
        }, mainActivity);
    }

    final void pinItem(Album album) {

        // Pins after the existing count. If countPending returns 2, the album gets pinOrder 3.
        album.pinOrder = FileDao.getInstance().countPending() + 1;
        FileDao.getInstance().updatePinOrder(album);
        AppUtils.showInfoToast(R.string.pinned);
        mainActivity.reloadCurrentAlbum();
    }

    final void unpin(Album album) {

        // null clears the pin. Binding shows the pin icon only for a non-null pinOrder above 0.
        album.pinOrder = null;
        FileDao.getInstance().updatePinOrder(album);
        AppUtils.showInfoToast(R.string.unpinned);
        mainActivity.reloadCurrentAlbum();
    }

    /**
     * The entries are dropped from the adapter list before clearSelection, so its rebind runs on
     * the shorter list.
     */
    private void finishRemoval(Collection items) {
        MediaHelper.deleteItems(items);
        removeItems(items);
        clearSelection();
    }

    public void restoreSelectedFromTrash() {

        // The keys are copied, so clearing the selection later does not change the list being
        // processed.
        final List<MediaEntry> entries = new ArrayList<>(selectedItems.keySet());

        runWithProgress(entries);
    }

    /**
     * Requires the trash host, because both the dialog and its message use trashActivity.
     * DeleteTask receives the adapter, the list and the dialog.
     */
    final void runWithProgress(final List list) {

        MediaHelper.hydrateRange(0, list, list.size());

        final ProgressDialog progressDialog = new ProgressDialog(trashActivity);
        progressDialog.setMessage(trashActivity.getString(R.string.progress_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        MediaHelper.getIoExecutor().execute(new DeleteTask(this, list, progressDialog));
    }

    /**
     * Returns the adapter's live list, so changes made through it reach the adapter.
     */
    public List getItems() {
        return items;
    }

    public boolean isSelectionMode() {
        return inSelectionMode;
    }

    /**
     * Moves an album into the trash. Each live photo is copied into its cache file, the original
     * is deleted and the row is marked trashed, and then the folder and album record are updated.
     * pendingAction is set first, so after an access request the activity can rerun the whole
     * method. Because the query selects only photos not yet trashed, a rerun continues with the
     * ones still left.
     */
    private void restoreAlbum(final Album album) {

        try {

            mainActivity.pendingAction = new Runnable () {
                @Override
                public void run() {
                    restoreAlbum(album);
                }
            };

            // Loads only the columns used below: id, file name, folder and failed flag. Only live
            // photos under the album's folder path are selected.
            PhotoQuery query = new PhotoQuery();
            query.columns = new ArrayList<>();
            query.columns.add(DownloadTaskDao.DownloadTaskProperties.idProperty.columnName);
            query.columns.add(DownloadTaskDao.DownloadTaskProperties.sourceUrlProperty.columnName);
            query.columns.add(DownloadTaskDao.DownloadTaskProperties.fileNameProperty.columnName);
            query.columns.add(DownloadTaskDao.DownloadTaskProperties.failedProperty.columnName);
            query.trashed = false;
            query.folderPath = album.parentPath + File.separator + album.name;

            Collection rememberedState = EntryDao.getInstance().query(query);

            Iterator it = rememberedState.iterator();
            while (it.hasNext()) {

                DownloadTask photo = (DownloadTask) it.next();

                File source = new File(photo.fileName + File.separator + photo.sourceUrl);

                // A record whose file is gone is deleted from the database instead of being
                // trashed.
                if (!source.exists() || source.isDirectory()) {
                    EntryDao.getInstance().delete(photo);
                    continue;
                }

                File encryptedFile = MediaHelper.getCacheFile(photo);

                // The copy keeps the original's modification time.
                AppUtils.copyFile(source, encryptedFile);
                encryptedFile.setLastModified(source.lastModified());

                DocumentFile documentFile = MediaHelper.getDocumentFileCompat(source, album.external);

                // A photo is marked trashed only after its original is deleted. A failed delete
                // throws FileAccessException, which stops the loop and leaves the photos already
                // handled marked as trashed.
                if (documentFile.delete()) {
                    photo.failed = true;
                    EntryDao.getInstance().markTrashed(photo);
                } else {
                    throw new FileAccessException(source, album.external);
                }
            }

            File galleryDir = new File(album.parentPath + File.separator + album.name);

            DocumentFile galleryDirDocFile;

            // Before R, and on R or later with all-files access, the folder is resolved directly.
            // Otherwise it is resolved through getDocumentFileParent on a path one level below it,
            // whose name is a StringDecoder key.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                galleryDirDocFile = MediaHelper.getDocumentFileCompat(galleryDir, album.external);
            } else {

                if (!Environment.isExternalStorageManager()) {

                    galleryDirDocFile = MediaHelper.getDocumentFileParent(new File(galleryDir.getAbsolutePath() +
                            File.separator + StringDecoder.decode(-46234030327310L)), album.external);

                } else {
                    galleryDirDocFile = MediaHelper.getDocumentFileCompat(galleryDir, album.external);
                }
            }

            // The folder itself is deleted only before R or with all-files access. On R or later
            // without that access it stays in place.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.R) ||
                    ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) &&
                            (Environment.isExternalStorageManager()))) {

                if (!galleryDirDocFile.delete()) {
                    throw new FileAccessException(galleryDir, album.external);
                }
            }

            album.removed = true;

            // Looks for an existing removed record with the same parent path and name. If one
            // exists this record is removed from the database; otherwise it is marked with
            // markFinished.
            AlbumQuery albumQuery = new AlbumQuery();
            albumQuery.folder = album.parentPath;
            albumQuery.name = album.name;
            albumQuery.removed = true;
            albumQuery.columns = new ArrayList<>();
            albumQuery.columns.add(MediaKinds.ImageKinds.ID.columnName);

            Collection albums = FileDao.getInstance().query(albumQuery);
            if (!(albums.isEmpty())) {
                FileDao.getInstance().removeRecord(album);
            } else {
                FileDao.getInstance().markFinished(album);
            }

            // Success feedback goes through mainActivity.handler, so the toast and the reload run
            // on that handler's thread.
            mainActivity.handler.post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showInfoToast(R.string.moved_to_trash);
                    mainActivity.reloadCurrentAlbum();
                }
            });

        } catch (FileAccessException e) {

            // pendingAction already holds the retry, so granting access can rerun the move.
            mainActivity.handler.post(new Runnable() {
                @Override
                public void run() {
                    MediaHelper.requestFileAccess(e.getFile(), e.isExternal(), mainActivity);
                }
            });

        } catch (final Exception e) {

            logger.error(StringDecoder.decode(-46268390065678L), e);
            mainActivity.handler.post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showErrorToast(R.string.error);
                }
            });
        }
    }

    /**
     * Permanently deletes a trashed album: the cache copies and rows of its trashed photos, then
     * the empty folder if no live record still uses it, and finally the album record.
     * pendingAction allows a rerun after access is granted. The UI calls here run directly on the
     * calling thread.
     */
    private void deleteAlbum(final Album album) {

        try {

            trashActivity.pendingAction = new Runnable () {
                @Override
                public void run() {
                    deleteAlbum(album);
                }
            };

            PhotoQuery query = new PhotoQuery();
            query.columns = new ArrayList<>();
            query.columns.add(DownloadTaskDao.DownloadTaskProperties.idProperty.columnName);
            query.columns.add(DownloadTaskDao.DownloadTaskProperties.sourceUrlProperty.columnName);
            query.columns.add(DownloadTaskDao.DownloadTaskProperties.fileNameProperty.columnName);
            query.folderPath = album.parentPath + File.separator + album.name;
            query.trashed = true;

            // The cache file's delete result is not checked, and the row is deleted either way.
            for (DownloadTask photo : (Collection<DownloadTask>) EntryDao.getInstance().query(query)) {

                File file = MediaHelper.getCacheFile(photo);
                file.delete();
                EntryDao.getInstance().delete(photo);
            }

            AlbumQuery albumQuery = new AlbumQuery();
            albumQuery.folder = album.parentPath;
            albumQuery.name = album.name;
            albumQuery.removed = false;
            albumQuery.columns = new ArrayList<>();
            albumQuery.columns.add(MediaKinds.ImageKinds.ID.columnName);

            // The folder is touched only when no live (not removed) album record with the same
            // parent path and name remains.
            if (FileDao.getInstance().query(albumQuery).isEmpty()) {

                File dataDir = new File(album.parentPath + File.separator + album.name);

                DocumentFile albumDirDocFile;

                // Before R, and on R or later with all-files access, the folder is found by name
                // under its parent. Without that access it is resolved through a child path, as in
                // restoreAlbum.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    albumDirDocFile = MediaHelper.getDocumentFileParent(dataDir, album.external).findFile(dataDir.getName());
                } else {

                    if (!Environment.isExternalStorageManager()) {

                        albumDirDocFile = MediaHelper.getDocumentFileParent(new File(dataDir.getAbsolutePath() +
                                File.separator + StringDecoder.decode(-46461663593998L)), album.external);

                    } else {
                        albumDirDocFile = MediaHelper.getDocumentFileParent(dataDir, album.external).findFile(dataDir.getName());
                    }
                }

                // Only an existing, empty directory is deleted, and a null listFiles result counts
                // as empty. A missing folder or one that still has files is left alone without an
                // error.
                if (albumDirDocFile != null &&
                        albumDirDocFile.isDirectory() && ((albumDirDocFile.listFiles() == null) ||
                        (albumDirDocFile.listFiles().length == 0))) {

                    if (!albumDirDocFile.delete()) {
                        throw new FileAccessException(dataDir, album.external);
                    }
                }
            }

            // The album record is removed even when the folder was kept.
            FileDao.getInstance().removeRecord(album);
            AppUtils.showInfoToast(R.string.done);
            trashActivity.reloadItems();

        } catch (FileAccessException e) {

            MediaHelper.requestFileAccess(e.getFile(), e.isExternal(), trashActivity);

        } catch (final Exception e) {

            logger.error(StringDecoder.decode(-46496023332366L), e);
            AppUtils.showErrorToast(R.string.error);
        }
    }

    /**
     * Moves photos to the trash. It takes the folder from the first selected photo that has a
     * fileName and looks up its album record. It then copies each photo in items into its cache
     * file, deletes the original and marks the row trashed. UI work is posted to
     * mainActivity.handler.
     */
    final void deletePhotos(final Collection items) {

        File entryDir = null;

        try {

            // The folder comes from selectedItems, but the loop below walks the items argument.
            // Both are expected to hold the same photos.
            Iterator it = selectedItems.keySet().iterator();
            while (it.hasNext()) {

                MediaEntry entry = (MediaEntry) it.next();
                if (!(entry instanceof DownloadTask))
                    continue;

                DownloadTask photo = (DownloadTask) entry;
                if (photo.fileName == null) {
                    continue;
                }

                entryDir = new File(photo.fileName);
                break;
            }

            // With no usable folder, the items are dropped from the list and the selection is
            // cleared, with a file-not-found toast.
            if (entryDir == null) {
                mainActivity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showInfoToast(R.string.file_not_found);
                        removeItems(items);
                        clearSelection();
                    }
                });
                return;
            }

            AlbumQuery albumQuery = new AlbumQuery();
            albumQuery.columns = new ArrayList<>();
            albumQuery.columns.add(MediaKinds.ImageKinds.ID.columnName);
            albumQuery.columns.add(MediaKinds.ImageKinds.HIDDEN.columnName);
            albumQuery.folder = entryDir.getParentFile().getAbsolutePath();
            albumQuery.name = entryDir.getName();

            // An empty result makes next() throw NoSuchElementException, which ends in the generic
            // catch and its error toast.
            Album album = (Album) FileDao.getInstance().query(albumQuery).iterator().next();

            it = items.iterator();
            while (it.hasNext()) {

                MediaEntry entry = (MediaEntry) it.next();

                // Every entry in items is cast to DownloadTask, so the list must hold photos only.
                DownloadTask photo = (DownloadTask) entry;
                File decryptedFile = new File(photo.fileName + File.separator + photo.sourceUrl);

                // A missing file ends the whole run when exactly one item is selected. With
                // several selected it is skipped, and its row stays untouched.
                if (!decryptedFile.exists() || decryptedFile.isDirectory()) {

                    if (selectedItems.size() == 1) {
                        mainActivity.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.showInfoToast(R.string.file_not_found);
                                removeItems(items);
                                clearSelection();
                            }
                        });
                        return;
                    }
                    continue;
                }

                File encryptedFile = MediaHelper.getCacheFile(photo);

                // The copy to the cache file keeps the original's modification time.
                AppUtils.copyFile(decryptedFile, encryptedFile);
                encryptedFile.setLastModified(decryptedFile.lastModified());

                boolean fileRemoved = false;
                // On R or later, for paths that MediaHelper.isSingleLevel accepts and without
                // all-files access, the original is deleted through the MediaStore entry. Fewer
                // than one deleted row counts as an access failure.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) &&
                        (MediaHelper.isSingleLevel(decryptedFile))) {

                    if (!Environment.isExternalStorageManager()) {

                        if (mainActivity.getContentResolver().delete(MediaHelper.getMediaUri(decryptedFile), null) < 1) {
                            throw new FileAccessException(decryptedFile, album.external);
                        }
                        fileRemoved = true;
                    }
                }

                // Every other case, and every case before R, deletes the file through a
                // DocumentFile.
                if (!fileRemoved) {

                    DocumentFile documentFile = MediaHelper.getDocumentFileCompat(decryptedFile, album.external);

                    if (!documentFile.delete()) {
                        throw new FileAccessException(decryptedFile, album.external);
                    }
                }

                // The row is marked trashed only after its original has been removed.
                photo.failed = true;
                EntryDao.getInstance().markTrashed(photo);
            }

            mainActivity.handler.post(new Runnable() {
                @Override
                public void run() {
                    removeItems(items);
                    AppUtils.showInfoToast(R.string.moved_to_trash);
                    clearSelection();
                    selectedItems.clear();
                }
            });

            final File finalEntryDir = entryDir;
            // The folder is rescanned after the UI update is posted, so the media index sees the
            // removed files.
            MediaHelper.scanFile(finalEntryDir);

        } catch (FileAccessException e) {

            // Unlike the album methods, the retry is set only on failure. On a rerun, photos whose
            // originals are already gone take the missing-file branch.
            mainActivity.pendingAction = new Runnable () {
                @Override
                public void run() {
                    deletePhotos(items);
                }
            };

            mainActivity.handler.post(new Runnable() {
                @Override
                public void run() {
                    MediaHelper.requestFileAccess(e.getFile(), e.isExternal(), mainActivity);
                }
            });

        } catch (final Exception e) {

            // On Q or later a RecoverableSecurityException starts the system consent flow under
            // request code 31111000. No retry is set on this path.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && (e instanceof RecoverableSecurityException)) {

                try {

                    RecoverableSecurityException rsex = (RecoverableSecurityException) e;
                    mainActivity.startIntentSenderForResult(
                            rsex.getUserAction().getActionIntent().getIntentSender(),
                            31111000, null, 0, 0, 0);

                } catch (IntentSender.SendIntentException e1) {
                    e1.printStackTrace();
                }

            } else {

                logger.error(StringDecoder.decode(-46500318299662L), e);
                mainActivity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showErrorToast(R.string.error);
                    }
                });
            }
        }
    }

    final void moveToAlbum(Album album) {

        Intent intent = new Intent(mainActivity, ChoosePhotoActivity.class);
        // Opens the photo chooser for this album, passing its id under a StringDecoder key and
        // request code 103010101.
        intent.putExtra(StringDecoder.decode(-46216850458126L), album.id);
        mainActivity.startActivityForResult(intent, 103010101);
    }

    /**
     * Brings a trashed album back. It makes sure the folder exists, falling back to a new parent
     * folder when creation is refused, then settles the album records. Finally each trashed photo
     * is copied from its cache file to its original path and the row is marked restored.
     * pendingAction allows a rerun after an access request.
     */
    final void relocateAlbum(final Album album) {

        try {

            trashActivity.pendingAction = new Runnable () {
                @Override
                public void run() {
                    relocateAlbum(album);
                }
            };

            PhotoQuery query = new PhotoQuery();
            query.columns = new ArrayList<>();
            query.columns.add(DownloadTaskDao.DownloadTaskProperties.idProperty.columnName);
            query.columns.add(DownloadTaskDao.DownloadTaskProperties.sourceUrlProperty.columnName);
            query.columns.add(DownloadTaskDao.DownloadTaskProperties.fileNameProperty.columnName);
            // updatedAt is loaded because it becomes each restored file's modification time.
            // includeHidden also brings back hidden photos.
            query.columns.add(DownloadTaskDao.DownloadTaskProperties.updatedAtProperty.columnName);
            query.folderPath = album.parentPath + File.separator + album.name;
            query.trashed = true;
            query.includeHidden = true;

            Collection albums;

            File galleryDir = new File(album.parentPath + File.separator + album.name);

            String galleryDirPath = null;

            // This resolves the parent that contains the album folder, not the folder itself.
            DocumentFile galleryDirDocFile = MediaHelper.getDocumentFileParent(galleryDir, album.external);
            DocumentFile albumDirDocFile;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                albumDirDocFile = galleryDirDocFile.findFile(album.name);
            } else {
                if (!Environment.isExternalStorageManager()) {

                    albumDirDocFile = MediaHelper.getDocumentFileParent(new File(galleryDir.getAbsolutePath() +
                            File.separator + StringDecoder.decode(-46272685032974L)), album.external);

                } else {
                    albumDirDocFile = galleryDirDocFile.findFile(album.name);
                }
            }

            // A missing or non-directory folder is created under the parent. If creation returns
            // null, the fallback below applies only on R or later without all-files access and
            // when isSingleLevel accepts the folder. Any other case throws FileAccessException.
            if ((albumDirDocFile == null) || (!albumDirDocFile.isDirectory())) {

                if (galleryDirDocFile.createDirectory(album.name) == null) {

                    boolean containsImage = MediaHelper.isSingleLevel(galleryDir);

                    boolean isAccessDenied = false;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            isAccessDenied = true;
                        }
                    }

                    if (isAccessDenied && containsImage) {

                        // The new parent is the storage root plus the name of the public DCIM
                        // directory, or a StringDecoder fallback name when that directory is null.
                        // If getStorageRoot gave /storage/emulated/0, album Trips would move to
                        // /storage/emulated/0/DCIM/Trips.
                        String rootDirPath = AppUtils.getStorageRoot(galleryDir);

                        File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

                        String galleryDirName = (pictureDir != null)? pictureDir.getName() : StringDecoder.decode(-46307044771342L);
                        galleryDirPath = rootDirPath + File.separator + galleryDirName;
                        File newGalleryDir = new File(galleryDirPath);
                        File albumDir = new File(newGalleryDir, album.name);

                        // A folder that cannot be made throws a RuntimeException, which ends in
                        // the generic catch with an error toast.
                        if (!albumDir.isDirectory() && !albumDir.mkdirs())
                            throw new RuntimeException(StringDecoder.decode(-46328519607822L));

                        // The cache file is looked up before and after the photo's fileName is
                        // pointed at the new folder, and the first file is renamed to the second.
                        albums = EntryDao.getInstance().query(query);
                        Iterator it = albums.iterator();
                        while (it.hasNext()) {
                            DownloadTask photo = (DownloadTask) it.next();
                            File encryptedFile = MediaHelper.getCacheFile(photo);
                            photo.fileName = galleryDirPath + File.separator + album.name;
                            encryptedFile.renameTo(MediaHelper.getCacheFile(photo));
                        }

                        FileDao.getInstance().moveFile(album, galleryDirPath);
                        // The record moves first, and then the in-memory parentPath is updated, so
                        // the queries below use the new location.
                        album.parentPath = galleryDirPath;

                    } else {
                        throw new FileAccessException(galleryDir, album.external);
                    }
                }
            }

            AlbumQuery albumQuery = new AlbumQuery();
            albumQuery.folder = album.parentPath;
            albumQuery.name = album.name;
            albumQuery.columns = new ArrayList<>();
            albumQuery.columns.add(MediaKinds.ImageKinds.ID.columnName);
            albumQuery.columns.add(MediaKinds.ImageKinds.FINISHED.columnName);

            boolean isNewLocation = true;
            albums = FileDao.getInstance().query(albumQuery);

            // When several records share the folder and name, one live record among them causes
            // this record to be removed, joining the album into the live one. If all are removed,
            // or this is the only record, its flag is cleared instead.
            if (albums.size() > 1) {

                Iterator it = albums.iterator();

                while (it.hasNext()) {

                    Album other = (Album) it.next();
                    if (!other.removed) {
                        isNewLocation = false;
                        break;
                    }
                }

                if (isNewLocation) {
                    FileDao.getInstance().clearFlag(album);
                } else {
                    FileDao.getInstance().removeRecord(album);
                }

            } else {
                FileDao.getInstance().clearFlag(album);
            }

            // The folder path is recomputed because parentPath may have changed above.
            query.folderPath = album.parentPath + File.separator + album.name;
            Iterator it = EntryDao.getInstance().query(query).iterator();
            while (it.hasNext()) {

                DownloadTask photo = (DownloadTask) it.next();
                File encryptedFile = MediaHelper.getCacheFile(photo);
                File decryptedFile = new File(photo.fileName + File.separator + photo.sourceUrl);
                // The photo is written back to its original path, and its modification time is set
                // from updatedAt. Only then are the cache copy deleted and the row marked
                // restored.
                AppUtils.copyFileCompat(encryptedFile, decryptedFile, album.external);
                decryptedFile.setLastModified(photo.updatedAt.getTime());
                encryptedFile.delete();
                photo.failed = false;
                EntryDao.getInstance().restore(photo);
            }

            AppUtils.showInfoToast(R.string.restored);
            trashActivity.reloadItems();
            // The restored folder is rescanned after the reload.
            MediaHelper.scanPath(album.parentPath + File.separator + album.name);

        } catch (FileAccessException e) {

            MediaHelper.requestFileAccess(e.getFile(), e.isExternal(), trashActivity);

        } catch (final Exception e) {

            logger.error(StringDecoder.decode(-46457368626702L), e);
            AppUtils.showErrorToast(R.string.error);
        }
    }

    /**
     * Adds the start and the inclusive end of the day, month or year that contains the photo's
     * updatedAt. For MONTH, a photo taken at 15:20 on the 14th of a 31-day month gives the 1st at
     * 00:00:00.000 as start and the 31st at 23:59:59.999 as end.
     */
    private void putDateRangeExtras(DownloadTask photo, Intent intent) {

        // The Calendar is created once and reused, so each call overwrites its fields.
        if (calendar == null)
            calendar = Calendar.getInstance();

        calendar.setTime(photo.updatedAt);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);


        // DAY keeps the start at midnight. If dateGrouping matches none of the three values, no
        // field moves and the end below falls 1 ms before the start.
        if (!DateGrouping.DAY.equals(dateGrouping)) {

            if (DateGrouping.MONTH.equals(dateGrouping)) {
                calendar.set(Calendar.DAY_OF_MONTH, 1);
            } else if (DateGrouping.YEAR.equals(dateGrouping)) {
                calendar.set(Calendar.DAY_OF_YEAR, 1);
            }
        }

        Date startDate = calendar.getTime();


        if (DateGrouping.DAY.equals(dateGrouping)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        } else if (DateGrouping.MONTH.equals(dateGrouping)) {
            calendar.add(Calendar.MONTH, 1);
        } else if (DateGrouping.YEAR.equals(dateGrouping)) {
            calendar.add(Calendar.YEAR, 1);
        }

        Date endDate = calendar.getTime();

        long startTime = startDate.getTime();
        long endTime = endDate.getTime();

        // Subtracting 1 ms makes the end the last instant inside the range, not the first instant
        // of the next one.
        long inclusiveEndTime = endTime - 1;

        intent.putExtra(StringDecoder.decode(-46173900785166L), startTime);
        intent.putExtra(StringDecoder.decode(-46186785687054L), inclusiveEndTime);
    }

    /**
     * Finds the MediaStore id of the file by its full path, in the Images or Video table chosen by
     * mimeType prefix, and asks the platform for a thumbnail. Before Q it uses the legacy
     * MICRO_KIND call; from Q on it uses ContentResolver.loadThumbnail. Any exception is logged
     * and null is returned.
     */
    public Bitmap loadThumbnail(DownloadTask photo) {

        Cursor cursor = null;
        Bitmap thumbnail = null;
        ContentResolver cr = context.getContentResolver();

        try {

            // This stays -1 when the path is not found or the mimeType matches neither prefix.
            long mediaId = -1L;

            if (photo.mimeType.startsWith(StringDecoder.decode(-46822440846862L))) {
                cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{ StringDecoder.decode(-46848210650638L) },
                        StringDecoder.decode(-46865390519822L),
                        new String[]{ photo.fileName + File.separator + photo.sourceUrl }, null);

                if (cursor != null && cursor.moveToFirst()) {
                    mediaId = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(-46899750258190L)));
                }

            } else if (photo.mimeType.startsWith(StringDecoder.decode(-46916930127374L))) {
                cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{ StringDecoder.decode(-46942699931150L) },
                        StringDecoder.decode(-46959879800334L),
                        new String[]{ photo.fileName + File.separator + photo.sourceUrl }, null);

                if (cursor != null && cursor.moveToFirst()) {
                    mediaId = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(-46994239538702L)));
                }
            }

            // The cursor is closed before the thumbnail request, because only the id is needed.
            if (cursor != null) {
                cursor.close();
            }


            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                if (photo.mimeType.startsWith(StringDecoder.decode(-47011419407886L))) {
                    thumbnail = MediaStore.Images.Thumbnails.getThumbnail(cr, mediaId, MediaStore.Images.Thumbnails.MICRO_KIND, new BitmapFactory.Options());
                } else if (photo.mimeType.startsWith(StringDecoder.decode(-47037189211662L))) {
                    thumbnail = MediaStore.Video.Thumbnails.getThumbnail(cr, mediaId, MediaStore.Video.Thumbnails.MICRO_KIND, new BitmapFactory.Options());
                }

            } else {

                Uri contentUri = null;

                if (photo.mimeType.startsWith(StringDecoder.decode(-47062959015438L))) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if (photo.mimeType.startsWith(StringDecoder.decode(-47088728819214L))) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }

                // On Q or later with neither prefix matched, contentUri is null. withAppendedId
                // then throws, and the catch below returns null.
                Uri photoUri = ContentUris.withAppendedId(contentUri, mediaId);
                int thumbnailDimen = MediaHelper.getLargeThumbnailSize();
                thumbnail = cr.loadThumbnail(photoUri, new Size(thumbnailDimen, thumbnailDimen), null);
            }

        } catch (Exception e) {
            logger.error(StringDecoder.decode(-47114498622990L), e);
        }

        // The thumbnail is stored as JPEG bytes in the row only when the photo's finishedAt is
        // more than 86,400,000 ms (24 hours) old.
        if ((thumbnail != null) && ((System.currentTimeMillis() - photo.finishedAt.getTime()) > 24 * 60 * 60 * 1000l)) {

            byte[] thumbBytes = AppUtils.bitmapToJpegBytes(thumbnail);
            photo.thumbnail = thumbBytes;
            EntryDao.getInstance().updateThumbnail(photo);
        }

        return thumbnail;
    }

    /**
     * Null slots go to the base adapter. Album holders pick their layout from albumType with
     * mainViewType or albumViewType, and photo holders from albumViewType. Each setting must be
     * the GRID or the LIST value, or the view stays null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == AdapterViewType) {
            return (GalleryViewHolder) super.onCreateViewHolder(parent, viewType);
        }

        if (viewType == AlbumViewType) {

            View view = null;
            if (LayoutType.ALBUMS.equals(albumType)) {

                if (ConnectionType.GRID.value().equals(settings.mainViewType))
                    view = inflater.inflate(R.layout.album_grid_item, parent, false);
                else if (ConnectionType.LIST.value().equals(settings.mainViewType))
                    view = inflater.inflate(R.layout.album_list_item, parent, false);

            } else if (LayoutType.PHOTOS.equals(albumType)) {

                if (ConnectionType.GRID.value().equals(settings.albumViewType))
                    view = inflater.inflate(R.layout.album_tile_item, parent, false);
                else if (ConnectionType.LIST.value().equals(settings.albumViewType))
                    view = inflater.inflate(R.layout.album_list_item, parent, false);
            }

            return new AlbumViewHolder(view);
        }

        if (viewType == PhotoViewType) {

            View view = null;
            if (ConnectionType.GRID.value().equals(settings.albumViewType))
                view = inflater.inflate(R.layout.photo_grid_item, parent, false);
            else if (ConnectionType.LIST.value().equals(settings.albumViewType))
                view = inflater.inflate(R.layout.photo_list_item, parent, false);

            return new PhotoViewHolder(view);
        }

        // Reached only for a view type other than the three constants, because getItemViewType
        // returns nothing else.
        GalleryViewHolder holder = createHolder(parent);
        MediaHelper.showPlaceholder(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The base adapter binds first, which covers the null slots.
        super.onBindViewHolder(holder, position);

        if (getItemViewType(position) == AlbumViewType) {

            final AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
            // The album comes from the binding adapter position, not from the position argument.
            final Album album = (Album) items.get(albumHolder.getBindingAdapterPosition());

            // load the next page in the background once the end of the loaded range comes near
            int currentNextLoad = nextLoadPosition;
            // See nextLoadPosition for the numbers. The old value is kept so that a failed load
            // can restore it and the next bind retries the same page. A successful load posts
            // notifyDataSetChanged to the row's view.
            if (position > currentNextLoad - prefetchThreshold) {
                final int nextPageStart = currentNextLoad + 1;
                nextLoadPosition = currentNextLoad + pageSize;

                Runnable worker = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MediaHelper.hydrateRange(nextPageStart, items, pageSize);
                            albumHolder.root.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                        } catch (Exception e) {
                            nextLoadPosition = currentNextLoad;
                            logger.error(StringDecoder.decode(-47312067118606L), e);
                        }
                    }
                };
                MediaHelper.getIoExecutor().execute(worker);
            }

            // On a cache miss for a loaded album, the stored bytes are decoded as RGB565 and
            // cached. Otherwise the cached drawable is set even when it is null, which clears the
            // image left in a recycled row.
            LoadedImage thumbDrawable = thumbnailCache.get(album.id);
            if ((thumbDrawable == null) && album.loaded) {

                Bitmap thumb = MediaHelper.decodeRgb565(album.thumbnail);
                LoadedImage image = new LoadedImage(thumb, context);
                thumbnailCache.put(album.id, image);
                albumHolder.thumbnail.setImageDrawable(image);
            } else {
                albumHolder.thumbnail.setImageDrawable(thumbDrawable);
            }

            final TextView title = albumHolder.title;
            TextView count = albumHolder.count;
            LinearLayout statusLayout = albumHolder.statusLayout;

            title.setText(album.name);
            // In the trash, the count is queried from FileDao on each bind. Elsewhere the stored
            // itemCount is shown. The prefixes are StringDecoder keys.
            if (trashActivity != null)
                count.setText(StringDecoder.decode(-46135246079502L) + FileDao.getInstance().countByFile(album));
            else
                count.setText(StringDecoder.decode(-46139541046798L) + album.itemCount);

            // Icons are drawn only on album-list screens, in the order lock, external, pin.
            // removeAllViews runs first because a recycled row still holds its earlier icons.
            if (album.external || ((album.pinOrder != null) && (album.pinOrder > 0)) || album.hidden) {

                if (LayoutType.ALBUMS.equals(albumType)) {

                    statusLayout.setVisibility(View.VISIBLE);
                    statusLayout.removeAllViews();

                    if (album.hidden) {
                        ImageView lockView = new ImageView(context);
                        lockView.setImageDrawable(lockIcon);
                        statusLayout.addView(lockView, thumbnailParams);
                    }
                    if (album.external) {
                        ImageView statusView = new ImageView(context);
                        statusView.setImageDrawable(statusIconA);
                        statusLayout.addView(statusView, thumbnailParams);
                    }
                    if ((album.pinOrder != null) && (album.pinOrder > 0)) {
                        ImageView countIconView = new ImageView(context);
                        countIconView.setImageDrawable(countIcon);
                        statusLayout.addView(countIconView, thumbnailParams);
                    }
                } else {
                    statusLayout.setVisibility(View.GONE);
                }
            } else {
                statusLayout.setVisibility(View.GONE);
            }

            // In selection mode a tap on an album does nothing. Otherwise the tap goes to
            // whichever host is set, and the photo chooser gets no action.
            albumHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!inSelectionMode) {

                        if (mainActivity != null)
                            mainActivity.enterAlbum(album);
                        else if (trashActivity != null)
                            trashActivity.pushFolder(album);
                        else if (chooseAlbumActivity != null)
                            chooseAlbumActivity.selectAlbum(album);
                    }
                }
            });

            if ((mainActivity != null) || (trashActivity != null)) {
                // Only the main and trash hosts get album long-press actions.
                albumHolder.root.setOnLongClickListener(new AlbumLongClickListener(this, album));
            }
            return;
        }

        else if (getItemViewType(position) == 867543459) {

            // The photo is read by the position argument, unlike the album branch, which uses
            // getBindingAdapterPosition.
            final DownloadTask photo = (DownloadTask) items.get(position);
            final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

            // The same paging rule as for albums. PhotoThumbnailTask also receives the old
            // nextLoadPosition and the holder.
            int currentNextLoad = nextLoadPosition;
            if (position > currentNextLoad - prefetchThreshold) {
                int nextPageStart = currentNextLoad + 1;
                nextLoadPosition = currentNextLoad + pageSize;

                PhotoThumbnailTask loader = new PhotoThumbnailTask(this, nextPageStart, photoHolder, currentNextLoad);
                MediaHelper.getIoExecutor().execute(loader);
            }

            LoadedImage thumbDrawable = thumbnailCache.get(photo.rowId);
            if ((thumbDrawable == null) && photo.loaded) {

                Bitmap thumb = null;
                byte[] thumbBytes = photo.thumbnail;

                // Thumbnails of 110 bytes or fewer are not decoded here. They go to
                // SmallThumbnailTask on the three-thread pool, and meanwhile the row shows the
                // cached drawable, which is null at this point.
                if (thumbBytes.length <= 110) {

                    if (thumbnailExecutor == null)
                        thumbnailExecutor = Executors.newFixedThreadPool(3);

                    thumbnailExecutor.execute(new SmallThumbnailTask(this, photo, photoHolder, position));
                }
                else {
                    thumb = MediaHelper.decodeRgb565(thumbBytes);
                }

                if (thumb != null) {
                    LoadedImage image = new LoadedImage(thumb, context);
                    thumbnailCache.put(photo.rowId, image);
                    photoHolder.thumbnail.setImageDrawable(image);
                } else {
                    photoHolder.thumbnail.setImageDrawable(thumbDrawable);
                }
            } else {
                photoHolder.thumbnail.setImageDrawable(thumbDrawable);
            }

            final CheckBox checkBox = photoHolder.checkBox;
            TextView title = photoHolder.title;
            TextView timestamp = photoHolder.date;
            ImageView statusIcon = photoHolder.videoIndicator;


            // In list mode, loaded photos show the file name and a date formatted with the pattern
            // from initResources. In grid mode the title appears only when showTitles is set.
            if (ConnectionType.LIST.value().equals(settings.albumViewType) && photo.loaded) {

                title.setText(photo.sourceUrl);

                if (timestamp != null)
                    timestamp.setText(dateFormat.format(photo.updatedAt));

            } else if (showTitles && photo.loaded) {
                title.setVisibility(View.VISIBLE);
                title.setText(photo.sourceUrl);
            }


            // The video indicator is set only for loaded photos. The prefix is a StringDecoder
            // key.
            if (photo.loaded) {

                if (photo.mimeType.startsWith(StringDecoder.decode(-46143836014094L))) {

                    statusIcon.setImageDrawable(videoIcon);
                    statusIcon.setVisibility(View.VISIBLE);
                } else {
                    statusIcon.setVisibility(View.GONE);
                }
            }


            if (inSelectionMode) {

                // Only grid rows have a visible checkbox. List rows show selection through their
                // background.
                if (ConnectionType.GRID.value().equals(AppSettings.getProfile().albumViewType))
                    checkBox.setVisibility(View.VISIBLE);

                if (selectedItems.containsKey(photo)) {

                    // The map value is updated to the row now bound for this photo, so
                    // clearSelection resets the view actually on screen.
                    selectedItems.put(photo, photoHolder.root);

                    if (ConnectionType.GRID.value().equals(AppSettings.getProfile().albumViewType)) {
                        checkBox.setChecked(true);
                    } else if (ConnectionType.LIST.value().equals(AppSettings.getProfile().albumViewType)) {
                        applySelectedBackground(photoHolder.root);
                    }

                } else {

                    if (ConnectionType.GRID.value().equals(AppSettings.getProfile().albumViewType)) {
                        checkBox.setChecked(false);
                    } else if (ConnectionType.LIST.value().equals(AppSettings.getProfile().albumViewType)) {
                        applyItemBackground(photoHolder.root);
                    }
                }
            } else {

                if (ConnectionType.GRID.value().equals(AppSettings.getProfile().albumViewType)) {
                    checkBox.setVisibility(View.GONE);
                } else if (ConnectionType.LIST.value().equals(AppSettings.getProfile().albumViewType)) {
                    // A recycled row that was highlighted is not shown selected.
                    applyItemBackground(photoHolder.root);
                }
            }


            // In selection mode a tap toggles selection. In the photo chooser it returns the
            // photo. Otherwise it opens the viewer for either of two mimeType prefixes, using
            // request code 7000000. A null mimeType makes the tap do nothing.
            View.OnClickListener clickHandler = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (inSelectionMode) {
                        toggleSelection(photoHolder, photo);
                        return;
                    }

                    if (choosePhotoActivity != null) {

                        choosePhotoActivity.onPhotoSelected(photo);

                    } else if (photo.mimeType != null) {

                        if (photo.mimeType.startsWith(StringDecoder.decode(-44808101185038L))) {

                            if (mainActivity != null) {
                                Intent intent = new Intent(context, PhotoViewerActivity.class);
                                intent.putExtra(StringDecoder.decode(-44838165956110L), photo.rowId);

                                // Only the main host adds the date range, and only when a grouping
                                // is set.
                                if (dateGrouping != null)
                                    putDateRangeExtras(photo, intent);

                                mainActivity.startActivityForResult(intent, 7000000);

                            } else if (trashActivity != null) {
                                Intent intent = new Intent(context, PhotoViewerActivity.class);
                                intent.putExtra(StringDecoder.decode(-44851050857998L), photo.rowId);
                                trashActivity.startActivityForResult(intent, 7000000);
                            }

                        } else if (photo.mimeType.startsWith(StringDecoder.decode(-44863935759886L))) {

                            if (mainActivity != null) {
                                Intent intent = new Intent(context, PhotoViewerActivity.class);
                                intent.putExtra(StringDecoder.decode(-44894000530958L), photo.rowId);

                                if (dateGrouping != null)
                                    putDateRangeExtras(photo, intent);

                                mainActivity.startActivityForResult(intent, 7000000);

                            } else if (trashActivity != null) {
                                Intent intent = new Intent(context, PhotoViewerActivity.class);
                                intent.putExtra(StringDecoder.decode(-44906885432846L), photo.rowId);
                                trashActivity.startActivityForResult(intent, 7000000);
                            }
                        }
                    }
                }
            };

            // Grid tiles listen on clickArea and list rows on the whole root view.
            if (ConnectionType.GRID.value().equals(AppSettings.getProfile().albumViewType)) {
                photoHolder.clickArea.setOnClickListener(clickHandler);
            } else {
                photoHolder.root.setOnClickListener(clickHandler);
            }


            if ((mainActivity != null) || (trashActivity != null)) {

                View.OnLongClickListener longClickHandler = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Returning true consumes the long press. toggleSelection enters selection
                        // mode when needed.
                        toggleSelection(photoHolder, photo);
                        return true;
                    }
                };

                if (ConnectionType.GRID.value().equals(AppSettings.getProfile().albumViewType)) {
                    photoHolder.clickArea.setOnLongClickListener(longClickHandler);
                } else {
                    photoHolder.root.setOnLongClickListener(longClickHandler);
                }
            }
        }
    }

    /**
     * Flips one photo's selection and updates its checkbox or background together with the action
     * bar. Removing the last selected photo calls clearSelection and returns early, so the count
     * update below never runs with zero.
     */
    private void toggleSelection(PhotoViewHolder viewHolder, DownloadTask photo) {

        if (selectedItems.containsKey(photo)) {
            selectedItems.remove(photo);

            if (ConnectionType.GRID.value().equals(AppSettings.getProfile().albumViewType)) {

                viewHolder.checkBox.setChecked(false);

            } else if (ConnectionType.LIST.value().equals(AppSettings.getProfile().albumViewType)) {

                applyItemBackground(viewHolder.root);
            }

            updateActions();

            if (selectedItems.isEmpty()) {
                clearSelection();
                return;
            }

        } else {
            // The bound row is stored as the value so that clearSelection can reset its background
            // later.
            selectedItems.put(photo, viewHolder.root);

            if (ConnectionType.GRID.value().equals(AppSettings.getProfile().albumViewType)) {
                viewHolder.checkBox.setChecked(true);
            } else if (ConnectionType.LIST.value().equals(AppSettings.getProfile().albumViewType)) {
                applySelectedBackground(viewHolder.root);
            }

            updateActions();
        }

        // The first selection switches the whole list into selection mode.
        if (!inSelectionMode)
            enterSelectionMode();



        if (mainActivity != null)
            mainActivity.setSelectionCount(selectedItems.size());
        else if (trashActivity != null)
            trashActivity.setItemCount(selectedItems.size());
    }

    /**
     * Requires the row background to be a StateListDrawable whose children 0, 1 and 3 are
     * GradientDrawables, or the casts throw. Each child is mutated so recolouring does not spread
     * to other rows that share the drawable. Children 0 and 1 get the surface color, and child 3
     * gets the light or dark background for the theme.
     */
    private void applyItemBackground(View photoLayout) {
        StateListDrawable selector = (StateListDrawable) photoLayout.getBackground();
        GradientDrawable grey = (GradientDrawable) MediaHelper.getChildDrawable(selector, 0);
        grey.mutate();
        GradientDrawable white = (GradientDrawable) MediaHelper.getChildDrawable(selector, 1);
        white.mutate();
        GradientDrawable neutral = (GradientDrawable) MediaHelper.getChildDrawable(selector, 3);
        neutral.mutate();


        grey.setColor(surfaceColor);
        white.setColor(surfaceColor);

        if (ThemeMode.LIGHT.equals(themeMode))
            neutral.setColor(lightColor);
        else if (ThemeMode.DARK.equals(themeMode))
            neutral.setColor(darkColor);
    }

    /**
     * The selected look paints child 3 with the surface color. applyItemBackground puts the light
     * or dark background there instead.
     */
    private void applySelectedBackground(View photoLayout) {

        StateListDrawable selector = (StateListDrawable) photoLayout.getBackground();
        GradientDrawable background = (GradientDrawable) MediaHelper.getChildDrawable(selector, 3);
        background.mutate();
        background.setColor(surfaceColor);
    }


    /**
     * Looks up each child view once. date is null-checked before use, and checkBox and clickArea
     * are used only in grid mode.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView thumbnail;
        public View clickArea;
        public ImageView videoIndicator;
        public CheckBox checkBox;
        public TextView title;
        public TextView date;

        PhotoViewHolder(View view) {
            super(view);
            this.root = view;
            this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            this.clickArea = this.root.findViewById(R.id.click_area);
            this.videoIndicator = (ImageView) this.root.findViewById(R.id.video_indicator);
            this.checkBox = (CheckBox) this.root.findViewById(R.id.check_box);
            this.title = (TextView) this.root.findViewById(R.id.title);
            this.date = (TextView) this.root.findViewById(R.id.date);
        }
    }

    /**
     * Holds the album row views. statusLayout is cleared and refilled on every bind that shows
     * icons.
     */
    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView thumbnail;
        public TextView title;
        public TextView count;
        public LinearLayout statusLayout;

        AlbumViewHolder(View view) {
            super(view);
            this.root = view;
            this.thumbnail = (ImageView) view.findViewById(R.id.album_thumbnail);
            this.title = (TextView) this.root.findViewById(R.id.album_title);
            this.count = (TextView) this.root.findViewById(R.id.album_count);
            this.statusLayout = (LinearLayout) this.root.findViewById(R.id.status_layout);
        }
    }
}
