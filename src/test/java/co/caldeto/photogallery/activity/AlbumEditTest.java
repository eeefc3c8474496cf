/*
 * Tests renaming a photo, the new-album form's checks, and rerunning a stored rename after storage
 * access is granted. Each test builds the screen without starting it, inflates the layout, calls
 * initViews, fills in the fields its intent would have set, and calls the button's private method
 * through reflection. setUp gives every test one primary volume with all-files access, a fresh
 * TestStore database and a light-theme profile in AppSettings. Photos are created under the volume
 * root in a Camera folder, and their rows are written through EntryDao so the screens have a row
 * to work on.
 */
package co.caldeto.photogallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import app.backup.crypto.AppUtils;
import app.database.EntryDao;
import app.database.FileDao;
import app.database.TestStore;
import app.storage.records.DownloadTask;
import co.caldeto.photogallery.R;
import queries.PhotoQuery;
import settings.AppSettings;
import theme.ThemeMode;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * J12 rename a photo, J13 create a new album (its checks), J33 grant storage access. The screens are
 * BaseActivity subclasses, which can't start (the database's SQL is hidden), so each test builds
 * the screen without starting it, binds its own layout with its own initViews, and calls the
 * method that its button runs.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumEditTest {

    Application app;
    File root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        root = device(app);
        AppSettings.load(app);
        AppSettings.setProfile(TestStore.open(app));
        AppSettings.setThemeMode(ThemeMode.LIGHT);
    }

    /**
     * The device: one primary storage volume, and all-files access granted, as the permission
     * screen has the user do. Returns the volume's root.
     */
    static File device(Application app) {
        // The returned directory becomes the volume's root, and every folder and photo in these
        // tests is created beneath it.
        File root = ShadowEnvironment.addExternalDir("emulated");
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "primary", root, "Internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        return root;
    }

    /**
     * The new album's checks, before any folder or row is made: a name, then a storage type. (A
     * valid album can't be made here: its placeholder cover is sized through the window service,
     * whose name is a hidden string.)
     */
    @Test
    public void newAlbumNeedsNameAndType() throws Exception {
        // Three spaces must count as no name: the name error comes first even though a storage
        // type is already checked.
        NewAlbumActivity screen = newAlbumScreen("   ");
        call(screen, "saveAlbum");
        assertEquals(app.getString(R.string.albumNameRequired), lastToast());

        screen.albumNameInput.setText("Holidays");
        // The name is now valid, so clearing the type choice leaves only the second check to fail.
        screen.albumTypeGroup.clearCheck();
        call(screen, "saveAlbum");
        assertEquals(app.getString(R.string.chooseAlbumType), lastToast());

        // Neither failed save may create the album folder or a media-kind row, and neither may
        // close the screen.
        assertFalse(new File(root, "Holidays").exists());
        assertTrue(FileDao.getInstance().getDatabase().mediaKinds().loadAll().isEmpty());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void renamePhotoKeepsExtension() throws Exception {
        File photo = photoFile("sea.jpg");
        RenameActivity screen = renameScreen(photo);
        screen.nameInput.setText("beach");

        // Only the base name is typed and the stored extension is added to it. With sea.jpg and
        // the input beach, the file on disk and the row's sourceUrl both become beach.jpg.
        call(screen, "performRename");

        assertFalse(photo.exists());
        assertTrue(new File(photo.getParentFile(), "beach.jpg").isFile());
        assertEquals("beach.jpg", storedName(screen.photo.rowId));
        assertEquals(app.getString(R.string.renameSuccess), lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * The rename stores itself as the retry first. An empty name is refused; a storage access
     * result (request code 31111000) reruns the retry only when the user granted it.
     */
    @Test
    public void accessGrantRerunsStoredRename() throws Exception {
        File photo = photoFile("sea.jpg");
        RenameActivity screen = renameScreen(photo);
        // A single space is the empty-name case: the toast appears and the original file stays
        // where it was.
        screen.nameInput.setText(" ");

        call(screen, "performRename");
        assertEquals(app.getString(R.string.nameEmpty), lastToast());
        assertTrue(photo.exists());

        screen.nameInput.setText("beach");
        // A cancelled access result must not run the stored rename, even though the input now
        // holds a valid name.
        screen.onActivityResult(31111000, Activity.RESULT_CANCELED, null);
        assertTrue(photo.exists());

        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3APictures");
        // A granted tree URI reruns the rename and is also kept as a persisted permission, the
        // first one in the resolver's list.
        screen.onActivityResult(31111000, Activity.RESULT_OK, new Intent().setData(tree));
        assertTrue(new File(photo.getParentFile(), "beach.jpg").isFile());
        assertEquals(tree, app.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }

    NewAlbumActivity newAlbumScreen(String name) {
        NewAlbumActivity screen = Robolectric.buildActivity(NewAlbumActivity.class).get();
        screen.setContentView(R.layout.newAlbum);
        screen.initViews();
        // The screen was never started, so the volume paths that the storage type choice relies on
        // are filled in here.
        screen.storageRootsByPath = AppUtils.getStorageVolumePaths(true, screen);
        screen.albumNameInput.setText(name);
        // Each test starts from a checked type, so newAlbumNeedsNameAndType has to clear it to
        // reach the second check.
        screen.internalStorageButton.setChecked(true);
        return screen;
    }

    RenameActivity renameScreen(File file) throws Exception {
        DownloadTask row = new DownloadTask();
        // The folder goes in fileName and the file's own name in sourceUrl. storedName reads
        // sourceUrl back after a rename.
        row.fileName = file.getParent();
        row.sourceUrl = file.getName();
        row.mimeType = "image/jpeg";
        EntryDao.getInstance().updateRecord(row);

        RenameActivity screen = Robolectric.buildActivity(RenameActivity.class).get();
        screen.setContentView(R.layout.activityRename);
        screen.initViews();
        screen.mode = enums.LayoutType.PHOTOS;
        // The row object handed to the screen is the one just written, so screen.photo.rowId
        // identifies it for storedName.
        screen.photo = row;
        screen.baseName = "sea";
        screen.extension = ".jpg";
        return screen;
    }

    File photoFile(String name) throws Exception {
        File dir = new File(root, "Camera");
        dir.mkdirs();
        // The Camera folder is created first so the new file has a parent directory.
        return TrashTest.write(new File(dir, name));
    }

    static String storedName(long id) {
        PhotoQuery query = new PhotoQuery();
        query.id = id;
        // Takes the first matching row. If no row matches, iterator().next() throws
        // NoSuchElementException.
        return EntryDao.getInstance().query(query).iterator().next().sourceUrl;
    }

    static void call(Object target, String method) throws Exception {
        // getDeclaredMethod finds only no-argument methods declared on the exact class, private
        // ones included, and not inherited ones.
        Method m = target.getClass().getDeclaredMethod(method);
        m.setAccessible(true);
        m.invoke(target);
    }

    /** The text of the app's last toast (AppUtils.showToast puts it in a TextView). */
    static String lastToast() {
        // The toast's view is expected to be a ViewGroup whose first child is the message
        // TextView; any other layout throws ClassCastException.
        ViewGroup view = (ViewGroup) ShadowToast.getLatestToast().getView();
        return ((TextView) view.getChildAt(0)).getText().toString();
    }
}
