/*
 * Tests the sort, view-type and column-count screens, the interstitial shown when leaving the sort
 * screen, and two layout cases on the main screen. All of them run against a fresh profile row.
 * The OK steps are private, so press calls them through reflection after the fields a started
 * screen would hold have been filled in by hand. stored then reads one column of the single
 * profile row straight from SQLite. Each save test checks which column a choice is written to and
 * that the column for the other level keeps its initial value.
 */
package co.caldeto.photogallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import app.backup.crypto.TestKeyStore;
import app.database.PatternDao;
import app.database.TestStore;
import app.storage.records.Album;
import app.storage.records.ProfileRecord;
import co.caldeto.photogallery.R;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import enums.ConnectionType;
import enums.LayoutType;
import enums.MediaFilter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import settings.AppSettings;

/**
 * Sort order (J19), view type (J20) and column count (J21), the interstitial (J36) that a screen
 * shows as it is left, and the excluded albums' list in its selection state (J18). Their screens cannot start (every
 * BaseActivity screen first opens the database with hidden SQL), so each screen's OK step is run
 * on the screen as the caller's intent made it, with the choice the list would have set, and the
 * stored profile row is read back.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayOptionsTest {

    private ProfileRecord profile;

    @Before
    public void setUp() {
        AppSettings.load(RuntimeEnvironment.getApplication());
        // The profile object that TestStore inserted is kept, so the screens edit the same row
        // that AppSettings holds.
        profile = TestStore.open(RuntimeEnvironment.getApplication());
        AppSettings.setProfile(profile);
    }

    /** The OK button's private step, as its click listener runs it. */
    static void press(Activity screen, String step) throws Exception {
        Method method = screen.getClass().getDeclaredMethod(step);
        method.setAccessible(true);
        method.invoke(screen);
    }

    static String stored(String column) {
        // The column name is quoted straight into the SQL. On an empty table moveToFirst returns
        // false and getString throws, so this depends on TestStore's single row.
        Cursor row = PatternDao.getInstance().getDatabase().getDatabase().rawQuery("SELECT \"" + column + "\" FROM \"profile\"", null);
        row.moveToFirst();
        String value = row.getString(0);
        row.close();
        return value;
    }

    static void assertReturnedOk(Activity screen) {
        // Read from the shadow, because the screen finishes without a real caller to receive the
        // result.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sortOrderOfTheTopLevelIsStoredAsTheAlbumOrder() throws Exception {
        SortActivity screen = Robolectric.buildActivity(SortActivity.class).get();
        screen.settings = profile;
        screen.sortField = LayoutType.ALBUMS;
        // NAME_DESC at the ALBUMS level must end up in country and leave postal_code, the other
        // level's column, null.
        screen.sortOrder = MediaFilter.NAME_DESC;

        press(screen, "saveSort");

        assertEquals(MediaFilter.NAME_DESC.value(), stored("country"));
        assertNull(stored("postal_code"));
        assertReturnedOk(screen);
    }

    @Test
    public void viewTypeInsideAnAlbumIsStoredAsTheAlbumViewType() throws Exception {
        ViewTypeActivity screen = Robolectric.buildActivity(ViewTypeActivity.class).get();
        screen.viewSettings = profile;
        screen.viewType = LayoutType.PHOTOS;
        // LIST inside an album must end up in zip_code and leave street null.
        screen.viewOption = ConnectionType.LIST;

        press(screen, "saveViewOption");

        assertEquals(ConnectionType.LIST.value(), stored("zip_code"));
        assertNull(stored("street"));
        assertReturnedOk(screen);
    }

    @Test
    public void columnCountOfTheTopLevelIsStoredAsTheMainCount() throws Exception {
        ColumnCountActivity screen = Robolectric.buildActivity(ColumnCountActivity.class).get();
        screen.profile = profile;
        screen.columnSetting = LayoutType.ALBUMS;
        // A count of 5 at the top level must end up in width, while height keeps its initial 0.
        screen.selectedCount = 5;

        press(screen, "saveColumnCount");

        assertEquals("5", stored("width"));
        assertEquals("0", stored("height"));
        assertReturnedOk(screen);
    }

    /** Leaving a screen that has loaded an interstitial shows the ad first; its dismissal closes. */
    @Test
    public void leavingTheSortScreenShowsItsInterstitialFirst() throws Exception {
        TestKeyStore.install();
        SortActivity screen = Robolectric.buildActivity(SortActivity.class).get();
        screen.settings = profile;
        screen.sortField = LayoutType.ALBUMS;
        screen.sortOrder = MediaFilter.NAME_DESC;
        // The unstarted screen has no preferences of its own, so it is given the default ones
        // before the save step.
        screen.prefs = PreferenceManager.getDefaultSharedPreferences(screen);
        final List<Activity> shownOn = new ArrayList<>();
        // A stub ad that records the activity it is shown on and ignores the callback. Dismissal
        // therefore never fires, and the screen must stay open.
        screen.interstitial = new InterstitialAd() {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            }

            @Override
            public void show(Activity activity) {
                shownOn.add(activity);
            }
        };

        press(screen, "saveSort");

        // The ad is shown exactly once, on this screen, and the screen has not finished yet.
        assertEquals(List.of(screen), shownOn);
        assertFalse(screen.isFinishing());
    }

    /** J18: a long-press starts the excluded albums' selection, and the list stays on screen. */
    @Test
    public void excludedAlbumsListStaysInTheSelectionState() {
        ExcludedAlbumsActivity screen = Robolectric.buildActivity(ExcludedAlbumsActivity.class).get();
        screen.setContentView(R.layout.added_excluded_albums);
        screen.initViews();

        // The step that a long-press runs.
        screen.showSelectionBar();

        // Walks up from the album list through each parent that is a View, stopping at the first
        // parent that is not a View or is null. The list and every ancestor must therefore be
        // VISIBLE.
        for (View view = screen.albumList; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            assertEquals(View.VISIBLE, view.getVisibility());
        }
    }

    /** J20: turning the device at the top level, on either page, keeps a folder list in list mode a list. */
    @Test
    public void turningTheTopLevelKeepsTheFolderListAList() {
        // The top level is in list mode and the album level in a 3-column grid, so taking the
        // wrong branch would put a grid manager on the folder list.
        profile.mainViewType = ConnectionType.LIST.value();
        profile.albumViewType = ConnectionType.GRID.value();
        profile.albumColumnCount = 3;
        profile.mainColumnCount = 3;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        main.setContentView(R.layout.activity_main);
        main.initViews();
        // A one-entry album stack and both registered tabs give the handler the state of a running
        // top level.
        main.albumStack = new ArrayList<>(List.of(new Album()));
        main.tabs.addAll(List.of(main.photosTab, main.albumsTab));
        // A two-page adapter with no views, used only so that setCurrentItem can select page 0 and
        // page 1.
        main.viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                return view == page;
            }
        });
        main.albumList.setLayoutManager(new GridLayoutManager(main, 3));

        for (int page = 0; page < 2; page++) {
            // A new manager on each round, so assertSame shows that the handler kept this exact
            // instance instead of building a replacement.
            LinearLayoutManager folders = new LinearLayoutManager(main);
            main.photoList.setLayoutManager(folders);
            main.viewPager.setCurrentItem(page, false);
            try {
                main.onConfigurationChanged(main.getResources().getConfiguration());
            } catch (NullPointerException windowServiceNameIsHidden) {
                // Its last step sizes the date toggles through the window service, whose name is hidden.
            }
            assertSame(folders, main.photoList.getLayoutManager());
        }
    }
}
