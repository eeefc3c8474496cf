/*
 * Checks the photo viewer's trash and delete-for-good steps, and EntryDao.deleteAndReport, against
 * the store that setUp opens through TestStore. Each test saves one DownloadTask with row(). Where
 * a step needs a file, write() puts one in place. viewer() wraps the row in a viewer that was
 * never run, and AlbumEditTest.call invokes a step by name. Results are read back from the file
 * system, from the trashed() query, from AlbumEditTest.lastToast and from the viewer's result
 * code.
 */
package co.caldeto.photogallery.activity;

import static co.caldeto.photogallery.activity.AlbumEditTest.call;
import static co.caldeto.photogallery.activity.AlbumEditTest.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import app.backup.crypto.MediaHelper;
import app.database.EntryDao;
import app.database.RecordDao;
import app.database.TestStore;
import app.storage.records.DownloadTask;
import app.storage.records.StoreEvent;
import co.caldeto.photogallery.R;
import queries.PhotoQuery;
import settings.AppSettings;
import theme.ThemeMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J8 move to trash and J9 delete from the trash for good, as the photo viewer does them. The
 * viewer is a BaseActivity, which can't start (the database's SQL is hidden): each test builds it
 * without starting it, gives it the one item it would have loaded, and runs what its button runs.
 * The selection's and the trash screen's paths can't run: PhotoGridAdapter needs a hidden date
 * pattern.
 */
@RunWith(RobolectricTestRunner.class)
public class TrashTest {

    Application app;
    /**
     * The Camera folder under AlbumEditTest.device(app); row() stores its path as every photo's
     * fileName.
     */
    File album;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        album = new File(AlbumEditTest.device(app), "Camera");
        // Made before any test writes into it, since FileOutputStream cannot create missing parent
        // folders.
        album.mkdirs();
        AppSettings.load(app);
        AppSettings.setProfile(TestStore.open(app));
        AppSettings.setThemeMode(ThemeMode.LIGHT);
    }

    /** The trash button, confirmed: the file goes to the app's trash store and its row is flagged. */
    @Test
    public void viewerMovesPhotoToTrash() throws Exception {
        // failed is false, so the row starts outside the trashed() query.
        DownloadTask photo = row(false);
        // album plus the row's sourceUrl, sea.jpg, is the file the viewer should move.
        File file = write(new File(album, "sea.jpg"));
        PhotoViewerActivity viewer = viewer(photo);

        call(viewer, "confirmMoveToTrash");
        // The move runs only once the dialog's positive button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();

        assertFalse(file.exists());
        // The three bytes now sit at the trash location MediaHelper gives for this row.
        assertTrue(MediaHelper.getCacheFile(photo).isFile());
        assertEquals(1, trashed().size());
        assertEquals(app.getString(R.string.itemTrashed), lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
    }

    /** A photo whose file is gone is not trashed: an error, and the row stays as it was. */
    @Test
    public void viewerKeepsRowOfMissingFile() throws Exception {
        // No write() call here, so the row points at a file this test never creates.
        PhotoViewerActivity viewer = viewer(row(false));

        call(viewer, "confirmMoveToTrash");
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();

        assertEquals(app.getString(R.string.fileNotFound), lastToast());
        assertTrue(trashed().isEmpty());
        assertFalse(viewer.isFinishing());
    }

    /** In trash mode, delete for good: the trash copy and the row are gone. */
    @Test
    public void viewerDeletesTrashedPhotoForGood() throws Exception {
        // failed is set, so the row already counts as trashed.
        DownloadTask photo = row(true);
        // The trash copy is placed where MediaHelper.getCacheFile says the viewer will find it.
        File copy = write(MediaHelper.getCacheFile(photo));
        PhotoViewerActivity viewer = viewer(photo);

        // No dialog step here: deleteFromDevice is called directly.
        call(viewer, "deleteFromDevice");

        assertFalse(copy.exists());
        assertTrue(trashed().isEmpty());
        assertEquals(app.getString(R.string.itemDeleted), lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
    }

    /** A photo's row deleted with a report: the row is gone and the stored event names it. */
    @Test
    public void rowDeletedWithAReportStoresItsEvent() {
        DownloadTask photo = row(true);

        EntryDao.getInstance().deleteAndReport(photo, true);

        assertTrue(trashed().isEmpty());
        List<StoreEvent> events = RecordDao.getInstance().getDatabase().storeEventDao().loadAll();
        assertEquals(1, events.size());
        assertEquals(photo.rowId, events.get(0).entityId);
    }

    /**
     * Sets items, pageViews and config by hand because no lifecycle method runs on an activity
     * taken with get() alone.
     */
    PhotoViewerActivity viewer(DownloadTask item) {
        PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class).get();
        // Copied into an ArrayList so the list can change size, which Collections.singletonList
        // alone refuses.
        viewer.items = new ArrayList<>(Collections.singletonList(item));
        // One page slot to match the single item, left null.
        viewer.pageViews = new View[1];
        viewer.config = ThemeMode.LIGHT;
        return viewer;
    }

    DownloadTask row(boolean trashed) {
        DownloadTask row = new DownloadTask();
        // fileName holds the folder and sourceUrl the file's name; together they make
        // album/sea.jpg.
        row.fileName = album.getAbsolutePath();
        row.sourceUrl = "sea.jpg";
        row.mimeType = "image/jpeg";
        // failed is the flag that the trashed() query finds when it is set.
        row.failed = trashed;
        // Saves the row so the viewer's steps and trashed() can find it.
        EntryDao.getInstance().updateRecord(row);
        return row;
    }

    /**
     * Three bytes of content; the tests only check whether the file exists.
     */
    static File write(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        return file;
    }

    static Collection<DownloadTask> trashed() {
        PhotoQuery query = new PhotoQuery();
        // Limits the query to rows in the trash.
        query.trashed = true;
        return EntryDao.getInstance().query(query);
    }
}
