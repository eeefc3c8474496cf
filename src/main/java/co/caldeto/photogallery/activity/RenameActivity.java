/*
 * Rename screen for a single photo or a single album, chosen by which id extra is present.
 * onCreate loads the record, fills the input with the current base name and wires the buttons.
 * Confirm calls performRename, which dispatches to renamePhoto or renameAlbum by mode. Each rename
 * stores itself in pendingAction before any file work, so it can be run again after storage access
 * has been requested. A photo keeps its extension: the user edits only the part before the last
 * dot, and the stored extension is added back on save.
 */
package co.caldeto.photogallery.activity;

import co.caldeto.photogallery.R;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import settings.AppSettings;

import app.database.EntryDao;
import app.database.FileDao;

import app.storage.errors.FileAccessException;

import app.storage.records.Album;
import app.storage.records.DownloadTask;
import app.storage.records.DownloadTaskDao;

import queries.AlbumQuery;
import queries.PhotoQuery;


import strings.StringDecoder;

import enums.LayoutType;

import app.backup.crypto.AppUtils;
import app.backup.crypto.MediaHelper;

import java.io.File;
import java.util.ArrayList;
import androidx.documentfile.provider.DocumentFile;

public class RenameActivity extends BaseActivity {

    // Current mode
    LayoutType mode;

    // Currently renaming media
    Album album;
    /**
     * The photo is loaded with only the id, sourceUrl and fileName columns. renamePhoto joins them
     * as fileName, separator, sourceUrl, so fileName is used as the folder and sourceUrl as the
     * file's name.
     */
    DownloadTask photo;
    /**
     * The current name is split at its last dot; for example, "beach.v2.jpg" gives baseName
     * "beach.v2" and extension ".jpg". For an album, only baseName is set.
     */
    String baseName, extension;
    /**
     * Taken from the intent for a photo and from the album record for an album, then passed to
     * every MediaHelper call.
     */
    boolean isExternal;

    // Views
    View confirmButton, cancelButton;
    EditText nameInput;

    @Override
    void initViews() {
        confirmButton = findViewById(R.id.confirmButton);
        cancelButton = findViewById(R.id.cancelButton);
        nameInput = findViewById(R.id.nameInput);
        adContainer = findViewById(R.id.container);
    }

    @Override
    public void close() {
        // The screen closes without setting a result, so callers set one first where needed.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout
        setContentView(R.layout.activityRename);

        // Views
        initViews();
        setBackIcon();

        // Retrieve IDs
        long photoId = getIntent().getLongExtra(StringDecoder.decode(-6982324209166L), -1);
        long albumId = getIntent().getLongExtra(StringDecoder.decode(-6995209111054L), -1);

        // Check mode
        if (photoId != -1) {
            // Photo
            mode = LayoutType.PHOTOS;
            isExternal = getIntent().getBooleanExtra(StringDecoder.decode(-7012388980238L), false);
            PhotoQuery query = new PhotoQuery();
            query.id = photoId;
            query.columns = new ArrayList<>();
            query.columns.add(DownloadTaskDao.DownloadTaskProperties.idProperty.columnName);
            query.columns.add(DownloadTaskDao.DownloadTaskProperties.sourceUrlProperty.columnName);
            query.columns.add(DownloadTaskDao.DownloadTaskProperties.fileNameProperty.columnName);
            // iterator().next() needs at least one matching record; an unknown id throws
            // NoSuchElementException.
            photo = (DownloadTask) EntryDao.getInstance().query(query).iterator().next();
            // A name without a dot is all base name, with no extension.
            int dot = photo.sourceUrl.lastIndexOf('.');
            baseName = dot < 0 ? photo.sourceUrl : photo.sourceUrl.substring(0, dot);
            extension = dot < 0 ? "" : photo.sourceUrl.substring(dot);
        } else if (albumId != -1) {
            // Album
            mode = LayoutType.ALBUMS;
            AlbumQuery query = new AlbumQuery();
            query.id = albumId;
            album = (Album) FileDao.getInstance().query(query).iterator().next();
            baseName = album.name;
            isExternal = album.external;
        }

        // Set base name
        nameInput.setText(baseName);
        // The cursor is placed at the end of the text, so typing extends the current name.
        nameInput.setSelection(nameInput.length());
        nameInput.requestFocus();

        // Confirm button
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // If a FileAccessException escapes the rename, a retry of performRename
                    // replaces pendingAction and access is requested for the file named in the
                    // exception.
                    performRename();
                }
                catch (FileAccessException e) {
                    if (AppSettings.isDebug()) {
                        BaseActivity.ErrorLog.error(StringDecoder.decode(-9675268703758L), e);
                    }
                    pendingAction = new Runnable() {

                        @Override
                        public void run() {
                            performRename();
                        }

                    };
                    MediaHelper.requestFileAccess(e.getFile(), e.isExternal(), RenameActivity.this);
                }
            }

        });

        // Cancel button
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                close();
            }

        });
    }

    /**
     * Renames the album folder and updates the album record with the new name
     */
    private void renameAlbum() {
        // oldName is declared outside the try so the FileAccessException handler can request
        // access for the folder. It is still null if the exception came before it was set.
        File oldName = null;
        try {
            pendingAction = new Runnable() {

                @Override
                public void run() {
                    renameAlbum();
                }

            };
            String newName = nameInput.getText().toString().trim();
            // A name that is empty after trimming shows an error and leaves the screen open for
            // another try.
            if (newName == null || newName.trim().isEmpty()) {
                AppUtils.showErrorToast(R.string.nameEmpty);
                return;
            }
            String oldPath = album.parentPath + File.separator + album.name;
            oldName = new File(oldPath);
            // On Android 11 and later without all-files access, the folder is reached as the
            // parent of a child path inside it and renamed through that DocumentFile. Otherwise,
            // getDocumentFileCompat returns the folder itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                DocumentFile oldFilePath = MediaHelper.getDocumentFileParent(
                        new File(oldName.getAbsolutePath() + File.separator + StringDecoder.decode(-7171302770190L)), album.external);
                // A false result from renameTo means nothing was renamed. Access is requested and
                // the user confirms again, with pendingAction ready to rerun.
                if (!oldFilePath.renameTo(newName)) {
                    MediaHelper.requestFileAccess(oldName, isExternal, RenameActivity.this);
                    return;
                }
            }
            else {
                DocumentFile oldFile = MediaHelper.getDocumentFileCompat(oldName, isExternal);
                if (!oldFile.renameTo(newName)) {
                    MediaHelper.requestFileAccess(oldName, isExternal, RenameActivity.this);
                    return;
                }
            }
            // The record is updated only after the folder rename succeeds, so a failed rename
            // keeps the database and the disk in agreement.
            FileDao.getInstance().renameFile(album, newName);
            showInfoToast(R.string.renameSuccess);
            setResult(RESULT_OK);
            close();
        }
        catch (FileAccessException e) {
            MediaHelper.requestFileAccess(oldName, isExternal, RenameActivity.this);
        }
        catch (Exception e) {
            // Any other error is logged and reported, and the screen stays open.
            BaseActivity.ErrorLog.error(StringDecoder.decode(-7205662508558L), e);
            showErrorToast(R.string.renameFailed);
        }
    }

    /**
     * Renames the photo file and updates the photo record with the new name
     */
    private void renamePhoto() {
        File oldName = null;
        try {
            pendingAction = new Runnable() {

                @Override
                public void run() {
                    renamePhoto();
                }

            };
            String newName = nameInput.getText().toString().trim();
            if (newName == null || newName.trim().isEmpty()) {
                AppUtils.showErrorToast(R.string.nameEmpty);
                return;
            }
            // The extension is added back, so "beach" with extension ".jpg" is saved as
            // "beach.jpg" and the user cannot change it.
            newName = newName + extension;
            oldName = new File(photo.fileName + File.separator + photo.sourceUrl);
            // A missing file, or a path that is a folder, closes the screen with RESULT_CANCELED.
            if (!oldName.exists() || oldName.isDirectory()) {
                AppUtils.showErrorToast(R.string.fileNotFound);
                setResult(RESULT_CANCELED);
                close();
                return;
            }
            // Where the media store renamed the file itself, the old path is gone and is not
            // renamed again.
            boolean renamedByMediaStore = false;
            // On Android 11 and later without all-files access, a file that
            // MediaHelper.isSingleLevel accepts is renamed by updating a column of its media store
            // row. One or more updated rows counts as done.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (MediaHelper.isSingleLevel(oldName) && !Environment.isExternalStorageManager()) {
                    ContentResolver mediaResolver = getContentResolver();
                    Uri photoUri = MediaHelper.getMediaUri(oldName);
                    ContentValues values = new ContentValues();
                    values.put(StringDecoder.decode(-7033863816718L), newName);
                    renamedByMediaStore = mediaResolver.update(photoUri, values, null, null) > 0;
                }
            }
            // The DocumentFile path runs only when the media store did not rename the file.
            // oldFile is null in the other case, but the && test stops before it is used.
            DocumentFile oldFile = renamedByMediaStore ? null : MediaHelper.getDocumentFileCompat(oldName, isExternal);
            if (!renamedByMediaStore && !oldFile.renameTo(newName)) {
                MediaHelper.requestFileAccess(oldName, isExternal, RenameActivity.this);
                return;
            }
            // sourceUrl now holds the new name with its extension, and updateTitle writes it to
            // the record.
            photo.sourceUrl = newName;
            EntryDao.getInstance().updateTitle(photo);
            showInfoToast(R.string.renameSuccess);
            setResult(RESULT_OK);
            close();
        }
        catch (FileAccessException e) {
            MediaHelper.requestFileAccess(oldName, isExternal, RenameActivity.this);
        }
        catch (Exception e) {
            // On Android 10 and later, a RecoverableSecurityException carries a system prompt for
            // granting access. It is launched with request code 31111000, and its result returns
            // to this activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
                try {
                    RecoverableSecurityException exception = (RecoverableSecurityException) e;
                    startIntentSenderForResult(
                            exception.getUserAction().getActionIntent().getIntentSender(),
                            31111000, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException sendEx) {
                    sendEx.printStackTrace();
                }
            }
            else {
                BaseActivity.ErrorLog.error(StringDecoder.decode(-7093993358862L), e);
                showErrorToast(R.string.renameFailed);
            }
        }
    }

    /**
     * Triggers appropriate rename action for current mode
     */
    private void performRename() {
        // mode is null when neither id extra was given, and then confirming does nothing.
        if (LayoutType.PHOTOS.equals(mode)) {
            renamePhoto();
        }
        else if (LayoutType.ALBUMS.equals(mode)) {
            renameAlbum();
        }
    }

}
