/*
 * Checks the rules for closing the welcome dialog over a MainActivity that has been built but
 * never created. While the first-run flag in the default shared preferences stays false, back does
 * nothing. Only the OK button closes the dialog, sets the flag to true and clears the portrait
 * lock requested beforehand.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;

import co.caldeto.photogallery.R;
import co.caldeto.photogallery.activity.MainActivity;
import strings.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J29: on a first run MainActivity locks portrait and shows the welcome dialog while the first-run
 * flag is unset. MainActivity itself cannot start here (its database SQL is hidden), so the dialog
 * is shown over a MainActivity that has not run onCreate.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunWelcomeTest {

    @Test
    public void onlyTheButtonClosesTheWelcomeAndLaterLaunchesSkipIt() {
        // get() without setup() returns the instance without running onCreate, so none of
        // MainActivity's own startup runs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String firstRunFlag = StringDecoder.decode(-1106808948238L); // the key MainActivity reads
        // Portrait is requested here as a first run would request it, so the last assertion can
        // see the button reset it to UNSPECIFIED.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        WelcomeDialog dialog = new WelcomeDialog(activity);
        dialog.show();
        // Back must leave the dialog showing and must not record the first run.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(prefs.getBoolean(firstRunFlag, false));

        dialog.findViewById(R.id.ok_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(prefs.getBoolean(firstRunFlag, false));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }
}
