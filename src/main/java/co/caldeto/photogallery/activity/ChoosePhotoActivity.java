/*
 * Shows the photos of one album in a grid or list so the user can pick one as its cover, and
 * reports the choice back through the activity result. onCreate loads the album by the id in the
 * launching intent. It then calls populatePhotoGrid, which queries the album's visible photos in
 * the profile's sort order, drops entries whose file is gone, and hands the rest to
 * PhotoGridAdapter. Picking a photo returns the album id and the photo's row id. The reset button,
 * shown only for an album with a custom cover, asks for confirmation first and then takes the
 * cover from a file found for the album. Every exit here goes through close, which clears the
 * pending callback in AppSettings before finishing.
 */
package co.caldeto.photogallery.activity;

import co.caldeto.photogallery.R;
import app.files.ops.PhotoGridAdapter;

import callbacks.Task;

import settings.AppSettings;

import app.database.EntryDao;
import app.database.FileDao;

import enums.ConnectionType;
import enums.MediaFilter;

import queries.AlbumQuery;
import queries.PhotoQuery;

import app.storage.records.Album;
import app.storage.records.DownloadTask;
import app.storage.records.DownloadTaskDao.DownloadTaskProperties;
import app.storage.records.MediaKinds.ImageKinds;


import strings.StringDecoder;

import app.backup.crypto.ThumbnailCache;
import app.backup.crypto.AppUtils;
import app.backup.crypto.MediaHelper;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Picker dialog for choosing album cover thumbnail
 */
public class ChoosePhotoActivity extends BaseActivity {
    /**
     * Loaded in onCreate from the intent's id and read by saveSelectedPhoto and onPhotoSelected,
     * so neither may run before onCreate has set it.
     */
    Album album;

    /**
     * Rebuilt by every populatePhotoGrid call and attached to photoList.
     */
    PhotoGridAdapter photoAdapter;
    View cancelButton;
    View confirmButton;
    RelativeLayout contentLayout;
    RecyclerView photoList;

    /**
     * Restores the default album cover and clears the custom cover flag
     */
    private void saveSelectedPhoto() {
        // When no cover file is found, the album is left untouched but RESULT_OK is still
        // returned.
        File thumbFile = MediaHelper.findCoverFile(album);
        if (thumbFile != null) {
            album.thumbnail = MediaHelper.getThumbnailBytes(thumbFile);
            // If the bytes cannot be read, the screen closes without setting a result, and
            // customCover and coverName keep their old values. album.thumbnail has already been
            // set to null in memory by the line above.
            if (album.thumbnail == null) {
                close();
                return;
            }
            album.customCover = false;
            album.coverName = thumbFile.getName();
            // customCover, coverName and thumbnail are all set before this point, because
            // updateCover receives the whole album object; the cache entry for album.id is
            // invalidated alongside the write.
            ThumbnailCache.getInstance().invalidate(album.id);
            FileDao.getInstance().updateCover(album);
        }
        // The caller reloads the album on this result.
        setResult(RESULT_OK, new Intent());
        close();
    }

    /**
     * Locates views
     */
    @Override
    void initViews() {
        cancelButton = findViewById(R.id.back_button);
        confirmButton = findViewById(R.id.reset_button);
        contentLayout = findViewById(R.id.content_layout);
        photoList = findViewById(R.id.photo_list);

        rootView = findViewById(R.id.root_layout);
    }

    /**
     * Closes the photo picker screen
     */
    @Override
    public void close() {
        // Because the pending callback is cleared here before finish, every exit that goes through
        // close leaves no callback registered in AppSettings, including back and cancel.
        AppSettings.setPendingCallback(null);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back goes through close rather than finish so the pending callback is cleared too.
        close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_cover_photo);

        initViews();
        setBackIcon();

        // The id defaults to -1 when the extra is missing. The query must still return at least
        // one album, because iterator().next() throws NoSuchElementException on an empty result.
        long albumId = getIntent().getLongExtra(StringDecoder.decode(-2412479006222L), -1L);
        AlbumQuery query = new AlbumQuery();
        query.id = albumId;
        query.columns = new ArrayList<>();
        query.columns.add(ImageKinds.ID.columnName);
        query.columns.add(ImageKinds.NAME.columnName);
        query.columns.add(ImageKinds.FOLDER.columnName);
        query.columns.add(ImageKinds.READY.columnName);
        album = (Album) FileDao.getInstance().query(query).iterator().next();
        // The reset button is shown only when the album has a custom cover, because the confirmed
        // action replaces that cover with one taken from the album's own files.
        if (album.customCover) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }
        populatePhotoGrid(album);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset does not run on the first tap; saveSelectedPhoto is handed to the
                // confirmation dialog as its task.
                AppUtils.showDialogWithIcon(R.string.confirm, R.string.confirm_photo_as_cover, new Task() {
                    @Override
                    public void run() {
                        saveSelectedPhoto();
                    }
                }, ChoosePhotoActivity.this);
            }
        });
    }

    /**
     * Loads photos from the album and displays them in a grid
     */
    void populatePhotoGrid(Album album) {
        int padding = getResources().getDimensionPixelSize(R.dimen.album_padding);
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        // The same album_padding value is applied to all four margins of the content layout.
        contentLayoutParams.setMargins(padding, padding, padding, padding);

        PhotoQuery query = new PhotoQuery();
        query.columns = new ArrayList<>();
        query.columns.add(DownloadTaskProperties.idProperty.columnName);
        query.columns.add(DownloadTaskProperties.sourceUrlProperty.columnName);
        query.columns.add(DownloadTaskProperties.fileNameProperty.columnName);
        query.columns.add(DownloadTaskProperties.createdAtProperty.columnName);
        // Photos are matched by the album's full folder path, parentPath joined to name with the
        // platform separator, so "Pictures" and "Trips" give "Pictures/Trips". Only photos whose
        // hidden flag is false are returned.
        query.folderPath = album.parentPath + File.separator + album.name;
        query.hidden = Boolean.FALSE;
        // Each sort setting is tested against the profile on its own, and a value that matches
        // none of them sets no sort flag. Both date orders also request the updatedAt column.
        if (MediaFilter.NAME_ASC.value().equals(AppSettings.getProfile().photoSortOrder)) {
            query.sortByNameAsc = true;
        }
        if (MediaFilter.DATE_DESC.value().equals(AppSettings.getProfile().photoSortOrder)) {
            query.sortByDateDesc = true;
            query.columns.add(DownloadTaskProperties.updatedAtProperty.columnName);
        }
        if (MediaFilter.DATE_ASC.value().equals(AppSettings.getProfile().photoSortOrder)) {
            query.sortByDateAsc = true;
            query.columns.add(DownloadTaskProperties.updatedAtProperty.columnName);
        }
        if (MediaFilter.NAME_DESC.value().equals(AppSettings.getProfile().photoSortOrder)) {
            query.sortByNameDesc = true;
            query.columns.add(DownloadTaskProperties.createdAtProperty.columnName);
        }
        if (MediaFilter.SIZE.value().equals(AppSettings.getProfile().photoSortOrder)) {
            query.sortBySize = true;
            query.columns.add(DownloadTaskProperties.createdAtProperty.columnName);
        }

        Collection<DownloadTask> photoFiles = EntryDao.getInstance().query(query);

        //Skip entries that do not have a stored file
        Collection<DownloadTask> staleFiles = new ArrayList<>();
        for (DownloadTask existingFile : photoFiles) {
            // A photo's path is fileName, then the separator, then sourceUrl. An entry is dropped
            // when nothing exists at that path or the path is a directory.
            File file = new File(existingFile.fileName + File.separator + existingFile.sourceUrl);
            if (!file.exists() || file.isDirectory()) {
                staleFiles.add(existingFile);
            }
        }
        // Stale entries are collected first and removed after the loop, because removing them from
        // photoFiles during the for-each loop would break the iteration.
        photoFiles.removeAll(staleFiles);

        // The existing dividers are removed first, so calling this method again does not stack a
        // second set of decorations.
        while (photoList.getItemDecorationCount() > 0) {
            photoList.removeItemDecorationAt(0);
        }
        //Set grid or list
        if (ConnectionType.GRID.value().equals(AppSettings.getProfile().albumViewType)) {
            int numCols = AppSettings.getProfile().albumColumnCount;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape the profile's column count is scaled by width over height and
                // floored. With 3 columns on a 1920×1080 screen, 1920 / 1080 × 3 = 5.33, which
                // gives 5 columns.
                numCols = (int)Math.floor(AppUtils.getScreenMetrics().widthPixels / (double)AppUtils.getScreenMetrics().heightPixels * (double)numCols);
            }
            photoList.setLayoutManager(new GridLayoutManager(this, numCols));

            // Grid mode gets both vertical and horizontal dividers drawn with the divider
            // drawable.
            DividerItemDecoration vertical = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            vertical.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.divider, null));
            photoList.addItemDecoration(vertical);
            DividerItemDecoration horizontal = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
            horizontal.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.divider, null));
            photoList.addItemDecoration(horizontal);
        } else if (ConnectionType.LIST.value().equals(AppSettings.getProfile().albumViewType)) {
            photoList.setLayoutManager(new LinearLayoutManager(this));

            DividerItemDecoration vertical = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            vertical.setDrawable(MediaHelper.getThemeDrawable(this));
            photoList.addItemDecoration(vertical);
        }

        photoAdapter = new PhotoGridAdapter(photoFiles, this);
        photoList.setAdapter(photoAdapter);
    }

    /**
     * Returns the album id and the chosen photo's rowId under two extras with RESULT_OK, then
     * exits through close.
     */
    public void onPhotoSelected(DownloadTask photoFile) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(StringDecoder.decode(-2429658875406L), album.id);
        resultIntent.putExtra(StringDecoder.decode(-2446838744590L), photoFile.rowId);
        setResult(RESULT_OK, resultIntent);
        close();
    }
}
