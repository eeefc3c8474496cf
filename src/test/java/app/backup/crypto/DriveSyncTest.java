/*
 * Checks EncryptedBackup.handleSyncError against the stored profile. The profile is saved with
 * hidden set; an ApiException with status 7 leaves the stored column at 1, and one with status 4
 * sets it to 0.
 */
package app.backup.crypto;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import app.database.PatternDao;
import app.database.TestStore;
import app.storage.records.ProfileRecord;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import settings.AppSettings;

/**
 * Google Drive sync of the encrypted data (J37). The alarm's receiver starts the scheduled sync,
 * which stops at the sign-in stand-in (no account is ever signed in), so this checks the rule that
 * its error handler applies: Drive's status 4 turns the sync off, the ignored codes keep it on.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveSyncTest {

    @Test
    public void driveErrorStatusFourTurnsSyncOffWhileIgnoredCodesKeepIt() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.load(app);
        ProfileRecord profile = TestStore.open(app);
        profile.hidden = true;
        PatternDao.getInstance().save(profile);
        AppSettings.setProfile(profile);

        // The order matters: the code that keeps the flag runs first, while the column is still 1,
        // so its assertion can tell keeping from clearing.
        EncryptedBackup.handleSyncError(new ApiException(new Status(7, null)));
        assertEquals(1, storedHidden());

        EncryptedBackup.handleSyncError(new ApiException(new Status(4, null)));
        assertEquals(0, storedHidden());
    }

    private static int storedHidden() {
        // Reads the column with plain SQL from the first profile row, so the test sees what was
        // written rather than the in-memory profile object.
        Cursor row = PatternDao.getInstance().getDatabase().getDatabase().rawQuery("SELECT \"hidden\" FROM \"profile\"", null);
        row.moveToFirst();
        int value = row.getInt(0);
        row.close();
        return value;
    }
}
