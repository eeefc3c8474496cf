package app.backup.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.database.EntryDao;
import app.database.TestStore;
import app.storage.records.DownloadTask;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import queries.PhotoQuery;
import settings.AppSettings;
import shared.DateHeaderItem;

/**
 * The rows that the grids show: the timeline's rows loaded between its date headers (J2), and the
 * photo order that the sort list sets (J19).
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoRowsTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.load(app);
        AppSettings.setProfile(TestStore.open(app));
    }

    /** The page loader fills a timeline row that follows a date header; the header stays. */
    @Test
    public void timelineRowAfterADateHeaderIsLoaded() {
        DownloadTask stored = row("sea.jpg");
        DownloadTask unloaded = new DownloadTask();
        unloaded.rowId = stored.rowId;
        DateHeaderItem header = new DateHeaderItem("May 2026");
        List rows = new ArrayList();
        rows.add(header);
        rows.add(unloaded);

        MediaHelper.hydrateRange(0, rows, rows.size());

        assertSame(header, rows.get(0));
        DownloadTask loaded = (DownloadTask) rows.get(1);
        assertTrue(loaded.loaded);
        assertEquals("image/jpeg", loaded.mimeType);
        assertEquals("/sdcard/DCIM", loaded.fileName);
    }

    /** "Name Z to A" lists the photos by name, last first. */
    @Test
    public void nameDescendingOrderListsPhotosByNameLastFirst() {
        row("a.jpg");
        row("C.jpg");
        row("b.jpg");
        PhotoQuery query = new PhotoQuery();
        query.sortByNameDesc = true;

        List<String> names = new ArrayList<>();
        for (Object photo : EntryDao.getInstance().query(query)) {
            names.add(((DownloadTask) photo).sourceUrl);
        }

        assertEquals(List.of("C.jpg", "b.jpg", "a.jpg"), names);
    }

    static DownloadTask row(String name) {
        DownloadTask row = new DownloadTask();
        row.fileName = "/sdcard/DCIM";
        row.sourceUrl = name;
        row.mimeType = "image/jpeg";
        EntryDao.getInstance().updateRecord(row);
        return row;
    }
}
