/*
 * Tests the side menu's entries, the backup-restore result and the rate prompt on a MainActivity
 * that is built without onCreate. setUp loads AppSettings with a fresh TestStore profile and the
 * light default theme, as startup would. A menu entry is chosen by passing its item id to
 * onPopupItemSelected, and the activity started for a result is read back. The restore path calls
 * onActivityResult with request code 12400000 and -1 (RESULT_OK). The rate prompt is a RateDialog
 * shown over the same activity.
 */
package co.caldeto.photogallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.TextView;
import app.backup.crypto.MediaHelper;
import app.database.TestStore;
import app.dialogs.RateDialog;
import co.caldeto.photogallery.R;
import debug.DebugActivity;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import settings.AppSettings;
import strings.StringDecoder;
import theme.ThemeColor;
import theme.ThemeMode;

/**
 * The side menu's entries and the main screen's prompts and results: settings (J22), restoring a
 * backup (J23), rating the app (J25) and the debug screen (J35). The main screen cannot
 * start (hidden SQL), so its menu handler, result handler and prompts are run on it as built, with
 * the settings that MediaHelper.initialize would have set.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    private Application app;
    private MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppSettings.load(app);
        AppSettings.setProfile(TestStore.open(app));
        AppSettings.setThemeMode(ThemeMode.LIGHT);
        AppSettings.setThemeColor(ThemeColor.DEFAULT);
        main = Robolectric.buildActivity(MainActivity.class).get();
    }

    private IntentForResult chooseMenuItem(int id) {
        // The shadow records what the handler started for a result; the value is null if the item
        // started nothing.
        main.onPopupItemSelected(id, main);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private static String toastText() {
        return ((TextView) ((android.view.ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
    }

    @Test
    public void settingsEntryOpensSettingsWhichStoreTheThemeModeWhenLeft() throws Exception {
        // The settings screen must be opened for a result with request code 436436734.
        IntentForResult opened = chooseMenuItem(330507090);
        assertEquals(SettingsActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(436436734, opened.requestCode);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened.intent).get();
        // selectedThemeValue is private, so the choice the theme list would make is set through
        // reflection before the save step.
        Field mode = SettingsActivity.class.getDeclaredField("selectedThemeValue");
        mode.setAccessible(true);
        mode.set(settings, ThemeMode.DARK.value());
        DisplayOptionsTest.press(settings, "saveSettings");

        // The saved theme mode is written to the profile's display_name column.
        assertEquals(ThemeMode.DARK.value(), DisplayOptionsTest.stored("display_name"));
    }

    @Test
    public void debugEntryOpensTheDebugScreenWithTheDeviceFacts() {
        // Unlike the main screen, the debug screen is fully set up, so its own startup fills in
        // the text view.
        IntentForResult opened = chooseMenuItem(4779);

        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, opened.intent).setup().get();
        String shown = ((TextView) debug.findViewById(R.id.debug_text)).getText().toString();
        // Both expected lines come from the same string resources and Build fields, so the check
        // holds whatever values Robolectric reports.
        assertTrue(shown, shown.contains(app.getString(R.string.debug_device, Build.MANUFACTURER, Build.MODEL)));
        assertTrue(shown, shown.contains(app.getString(R.string.debug_android, Build.VERSION.RELEASE, Build.VERSION.SDK_INT)));
    }

    @Test
    public void restoreRefusesAFileThatIsNotABackup() {
        // A .jpg picked from Download must be refused with the invalid-backup toast, and no
        // confirmation dialog may appear.
        main.onActivityResult(12400000, -1, new Intent().setData(Uri.parse("file:///sdcard/Download/holiday.jpg")));

        assertEquals(app.getString(R.string.invalid_backup), toastText());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void restoreOfABackupFileAsksBeforeOverwriting() {
        // gallery followed by the suffix that the restore accepts as a backup name.
        String backupName = "gallery" + StringDecoder.decode(-2760371357198L);
        main.onActivityResult(12400000, -1, new Intent().setData(Uri.parse("file:///sdcard/Download/" + backupName)));

        // A recognised file only opens a confirmation dialog and shows no toast.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void ratingFromThePromptOpensTheStoreAndIsNotAskedAgain() {
        // Recording an installer for the package is what separates this test from the next one,
        // where the same click opens nothing.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(),
                "store." + StringDecoder.decode(-75207879706126L));
        RateDialog prompt = new RateDialog(main);
        prompt.show();

        prompt.findViewById(R.id.positive_button).performClick();

        // Any started intent that carries a URI counts. The rated flag must be stored, and the
        // main screen must finish.
        assertTrue(shadowOf(main).getNextStartedActivity().getData() != null);
        assertTrue(MediaHelper.isRated());
        assertTrue(main.isFinishing());
    }

    @Test
    public void ratingWithNoStoreToOpenClosesThePromptButKeepsAsking() {
        RateDialog prompt = new RateDialog(main);
        prompt.show();

        prompt.findViewById(R.id.positive_button).performClick();

        // With no installer recorded nothing is started and isRated stays false, yet the main
        // screen still finishes.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(MediaHelper.isRated());
        assertTrue(main.isFinishing());
    }

}
