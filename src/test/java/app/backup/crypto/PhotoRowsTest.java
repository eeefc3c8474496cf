/*
 * Runs four checks on a fresh profile from TestStore. They cover MediaHelper.hydrateRange filling
 * rows past a date header, EntryDao ordering by name descending, the thumbnail queue surviving a
 * callback that throws, and MyToggleButton's unchecked background. Rows are written through the
 * row helper, which stores the name in sourceUrl and the folder in fileName.
 */
package app.backup.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.database.EntryDao;
import app.database.TestStore;
import android.graphics.drawable.GradientDrawable;
import app.storage.records.DownloadTask;
import customview.MyToggleButton;
import callbacks.StringCallback;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import queries.PhotoQuery;
import settings.AppSettings;
import shared.DateHeaderItem;
import theme.ThemeColor;
import theme.ThemeMode;

/**
 * The rows that the grids show: the timeline's rows loaded between its date headers (J2), and the
 * photo order that the sort list sets (J19), and the thumbnails made for new rows (J1).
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
        // Only the rowId is copied, so the asserted mime type and folder can come only from
        // loading the stored row.
        unloaded.rowId = stored.rowId;
        DateHeaderItem header = new DateHeaderItem("May 2026");
        List rows = new ArrayList();
        rows.add(header);
        rows.add(unloaded);

        // The range starts at the header, so hydrateRange must pass over a DateHeaderItem, which
        // already reports itself loaded, without replacing it.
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

        // Names compare without case: plain char order would give b, a, C, since 'C' sorts below
        // the lower-case letters.
        assertEquals(List.of("C.jpg", "b.jpg", "a.jpg"), names);
    }

    /** A thumbnail job that throws leaves the queue, so the next photo's thumbnail is still made. */
    @Test
    public void thumbnailAfterAFailedOneIsStillMade() throws Exception {
        Method enqueue = MediaHelper.class.getDeclaredMethod("enqueueThumbnail", DownloadTask.class, StringCallback.class);
        // enqueueThumbnail is private and static, so it is reached by reflection and invoked with
        // a null target.
        enqueue.setAccessible(true);
        CountDownLatch made = new CountDownLatch(1);

        enqueue.invoke(null, row("a.jpg"), (StringCallback) photo -> {
            throw new IllegalStateException("the row's view is gone");
        });
        enqueue.invoke(null, row("b.jpg"), (StringCallback) photo -> made.countDown());

        // Only the second callback counts down, so a five-second timeout means the queue stopped
        // after the first job threw.
        assertTrue(made.await(5, TimeUnit.SECONDS));
    }

    /** Checking one grouping toggle colours it alone; the others keep their unchecked gray. */
    @Test
    public void checkedGroupingToggleLeavesTheOthersGray() {
        AppSettings.setThemeMode(ThemeMode.LIGHT);
        Application app = RuntimeEnvironment.getApplication();
        MyToggleButton day = new MyToggleButton(app, null);
        MyToggleButton month = new MyToggleButton(app, null);

        // Only day is checked; month is never touched and must still carry the light-mode
        // unchecked colour.
        day.setChecked(true);

        GradientDrawable gray = (GradientDrawable) month.getBackground();
        assertEquals(ThemeColor.LIGHT_GRAY.getColor(), gray.getColor().getDefaultColor());
    }

    static DownloadTask row(String name) {
        DownloadTask row = new DownloadTask();
        row.fileName = "/sdcard/DCIM";
        row.sourceUrl = name;
        row.mimeType = "image/jpeg";
        // updateRecord writes the row; the timeline test then relies on the rowId that this row
        // carries afterwards.
        EntryDao.getInstance().updateRecord(row);
        return row;
    }
}
