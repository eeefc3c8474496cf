/*
 * Creates an empty album folder and its database record from a name and an internal-or-external
 * choice. saveAlbum validates the input and picks a storage root whose external flag matches the
 * checked button. It fills an Album record, creates the folder, stores the record through FileDao
 * and returns RESULT_OK. When folder creation throws FileAccessException, the click handler stores
 * a retry of the whole save in pendingAction and asks MediaHelper to request access for that
 * folder.
 */
package co.caldeto.photogallery.activity;

import co.caldeto.photogallery.R;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.database.FileDao;
import app.storage.errors.FileAccessException;
import app.storage.records.Album;
import settings.AppSettings;
import strings.StringDecoder;
import app.backup.crypto.AppUtils;
import app.backup.crypto.MediaHelper;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public class NewAlbumActivity extends BaseActivity {

    EditText albumNameInput;
    RadioGroup albumTypeGroup;
    RadioButton internalStorageButton;
    RadioButton externalStorageButton;
    View createButton;
    View cancelButton;

    /**
     * Maps each storage root path to a Boolean that is true for external volumes. It is filled
     * once in onCreate and read by saveAlbum.
     */
    Map storageRootsByPath;

    // Creates the album folder directly, or through the storage helper when that is required.
    private void createAlbumDirectory(Album album) {
        // On Android R and later without all-files access, the folder is made with plain File
        // calls. Otherwise it goes through the document-file parent from MediaHelper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            File dir = new File(album.parentPath + File.separator + album.name);

            // An existing directory counts as success, so mkdirs runs only when the folder is
            // missing.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new RuntimeException(StringDecoder.decode(-118966470158L));
            }
        } else {
            File dir = new File(album.parentPath + File.separator + album.name);

            // A null result becomes a FileAccessException carrying the folder and its external
            // flag, which the click handler uses to request access.
            if (MediaHelper.getDocumentFileParent(dir, album.external).createDirectory(album.name) == null) {
                FileAccessException fileAccessException = new FileAccessException(dir, album.external);
                throw fileAccessException;
            }
        }
    }

    private void saveAlbum() {
        // The name is trimmed first, so a name made only of spaces is rejected as empty.
        String name = albumNameInput.getText().toString().trim();
        if (name.isEmpty()) {
            AppUtils.showErrorToast(R.string.albumNameRequired);
            return;
        }

        int selectedId = albumTypeGroup.getCheckedRadioButtonId();
        // RadioGroup reports -1 when no button is checked.
        if (selectedId == -1) {
            AppUtils.showErrorToast(R.string.chooseAlbumType);
            return;
        }

        Album album = new Album();
        album.name = name;

        String basePath = null;

        // The first root, in the map's iteration order, whose external flag matches the checked
        // button is used.
        for (String path : (Set<String>) storageRootsByPath.keySet()) {
            boolean isExternal = (Boolean) storageRootsByPath.get(path);
            if (internalStorageButton.isChecked() && !isExternal) {
                basePath = path;
                break;
            } else if (externalStorageButton.isChecked() && isExternal) {
                basePath = path;
                break;
            }
        }

        // Under the same no-access condition, the album goes under the public DCIM folder's name.
        // For example, /storage/emulated/0 becomes /storage/emulated/0/DCIM.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            String albumDirectoryName = publicDir != null ? publicDir.getName() : StringDecoder.decode(-28772156942L);
            basePath += File.separator + albumDirectoryName;
        }

        album.parentPath = basePath;
        album.thumbnail = AppUtils.getPlaceholderImageBytes();
        album.hidden = false;
        album.coverName = StringDecoder.decode(-50246993422L);
        album.itemCount = 0;
        album.visible = true;
        album.external = externalStorageButton.isChecked();
        album.customCover = false;
        album.pinned = false;
        album.hasHiddenMedia = false;
        album.pinOrder = null;
        // Both timestamps are the time of creation, until a file in the album gives its own.
        album.dateTaken = new Date();
        album.lastModified = new Date();

        // The folder is created before the record is stored, so a failed creation throws out
        // before anything is written to the database.
        createAlbumDirectory(album);

        FileDao.getInstance().updateRecord(album);

        AppUtils.showInfoToast(R.string.albumCreated);

        setResult(RESULT_OK);

        finishOrShowInterstitial();
    }

    @Override
    void initViews() {
        createButton = findViewById(R.id.actionButton);
        cancelButton = findViewById(R.id.cancelButton);
        albumNameInput = findViewById(R.id.albumNameInput);
        albumTypeGroup = findViewById(R.id.albumTypeGroup);
        internalStorageButton = findViewById(R.id.internalStorageButton);
        externalStorageButton = findViewById(R.id.externalStorageButton);
        adContainer = (ViewGroup) findViewById(R.id.contentContainer);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.newAlbum);
        initViews();

        // The external check below only decides whether the external option is offered at all.
        storageRootsByPath = AppUtils.getStorageVolumePaths(true, this);
        boolean hasExternalStorage = false;
        for (String path : (Set<String>) storageRootsByPath.keySet()) {
            boolean external = (Boolean) storageRootsByPath.get(path);
            if (external) {
                hasExternalStorage = true;
                break;
            }
        }
        if (!hasExternalStorage) {
            externalStorageButton.setVisibility(View.GONE);
        }

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                try {
                    saveAlbum();
                } catch (FileAccessException error) {
                    if (AppSettings.isDebug()) {
                        BaseActivity.ErrorLog.error(StringDecoder.decode(-13626638616078L), error);
                    }

                    // The retry reruns saveAlbum from the start, reading the name and choice from
                    // the views again.
                    pendingAction = new Runnable() {
                        @Override public void run() {
                            saveAlbum();
                        }
                    };

                    File file = error.getFile();
                    boolean external = error.isExternal();

                    MediaHelper.requestFileAccess(file, external, NewAlbumActivity.this);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finishOrShowInterstitial();
            }
        });
    }
}
