/*
 * First checks MediaHelper.isPremiumUser and stops when it is false. Otherwise it stores the
 * current time in the default preferences, then shows an ActionDialog whose confirm task calls
 * BaseActivity.openRating; no cancel task is given.
 */
package rating;

import android.app.Activity;
import android.preference.PreferenceManager;

import app.backup.crypto.MediaHelper;
import app.dialogs.ActionDialog;
import callbacks.Task;
import co.caldeto.photogallery.activity.BaseActivity;
import strings.StringDecoder;

import co.caldeto.photogallery.R;

/**
 * Asks the user to rate the app when the review-prompt rules of MediaHelper.isPremiumUser allow
 * it. The time of the prompt is stored under the key those rules read, so it comes back only after
 * their waiting time. Rating opens the store page as the menu's rate entry does.
 */
public class AppRater {

    public static void showRatingPrompt(final Activity activity) {
        if (!MediaHelper.isPremiumUser()) {
            return;
        }
        // The time is stored before the dialog shows, so the prompt counts as shown even if the
        // user dismisses it without rating.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong(StringDecoder.decode(-89883782956558L), System.currentTimeMillis()).apply();
        new ActionDialog(R.string.rate, R.string.rate_title, new Task() {
            @Override
            public void run() {
                BaseActivity.openRating(activity);
            }
        }, null, activity);
    }
}
