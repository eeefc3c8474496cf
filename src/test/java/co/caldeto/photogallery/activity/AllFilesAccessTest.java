/*
 * Tests the screen that asks for all-files access. start adds shared storage, denies
 * MANAGE_EXTERNAL_STORAGE and sets up PermissionsScreenActivity with the given intent. Each test
 * then presses the grant button, which opens the settings for a result, changes the access mode
 * with setAccess, and either delivers a result or pauses and resumes the screen. assertOpensTarget
 * checks the success outcome: MainActivity is started in a new, cleared task kept out of recents,
 * the screen is finishing, and AppSettings is no longer blocked.
 */
package co.caldeto.photogallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;

import co.caldeto.photogallery.R;
import settings.AppSettings;
import strings.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * J34: the all-files-access screen. A screen without access hands its own class name to
 * PermissionsScreenActivity; once the user grants access there, that screen is opened again in a
 * fresh task.
 */
@RunWith(RobolectricTestRunner.class)
public class AllFilesAccessTest {

    /**
     * The request code that the grant button must use when opening the settings screen.
     */
    private static final int REQUEST_CODE = 1600000;
    /**
     * The extra key under which the screen reads the class name of the screen to reopen.
     */
    private static final String TARGET_KEY = StringDecoder.decode(-7377461200398L);

    private static ActivityController<PermissionsScreenActivity> start(Intent intent) {
        ShadowEnvironment.addExternalDir("sdcard"); // the device's shared storage, whose access is asked for
        // Access starts as MODE_ERRORED, so the screen always begins denied, whatever a previous
        // test set.
        setAccess(AppOpsManager.MODE_ERRORED);
        return Robolectric.buildActivity(PermissionsScreenActivity.class, intent).setup();
    }

    private static void setAccess(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    private static void assertOpensTarget(PermissionsScreenActivity activity) {
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;
        // Masking with the three flags checks that all of them are set while allowing the intent
        // to carry other flags too.
        assertEquals(flags, next.getFlags() & flags);
        assertTrue(activity.isFinishing());
        assertFalse(AppSettings.isBlocked());
    }

    @Test
    public void grantingAccessReturnsToTheScreenThatAskedForIt() {
        // BaseActivity.onCreate without access: the flag is set, and the screen hands its class
        // name on and closes
        AppSettings.setRestartPending(true);
        MainActivity caller = Robolectric.buildActivity(MainActivity.class).get();
        // Called directly on the unstarted MainActivity. It must start the permissions screen and
        // finish itself.
        caller.openPermissionsScreen();
        assertTrue(caller.isFinishing());
        Intent handedOn = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(PermissionsScreenActivity.class.getName(), handedOn.getComponent().getClassName());
        // The caller writes the extra under one hidden key id and the screen reads it under
        // another; the stand-in's tokens differ, so the value is carried to the reader's token.
        handedOn.putExtra(TARGET_KEY, handedOn.getStringExtra(StringDecoder.decode(-6020251534862L)));
        PermissionsScreenActivity activity = start(handedOn).get();
        ShadowActivity shadow = Shadows.shadowOf(activity);

        activity.findViewById(R.id.grantButton).performClick();
        // The grant button opens the settings for a result, and its request code must match
        // REQUEST_CODE.
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(REQUEST_CODE, settings.requestCode);

        // Access is switched on before the result arrives, so the result handler sees it as
        // granted.
        setAccess(AppOpsManager.MODE_ALLOWED);
        shadow.receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertOpensTarget(activity);
    }

    @Test
    public void theScreenStaysUntilAccessIsReallyGranted() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionsScreenActivity.class)
                .putExtra(TARGET_KEY, MainActivity.class.getName());
        ActivityController<PermissionsScreenActivity> controller = start(intent);
        PermissionsScreenActivity activity = controller.get();
        ShadowActivity shadow = Shadows.shadowOf(activity);

        // back from the settings without granting: nothing opens
        activity.findViewById(R.id.grantButton).performClick();
        // A cancelled result while access is still denied.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Cleared so that the null check below sees only activities started by the resume.
        shadow.clearNextStartedActivities();
        // Pausing and resuming reruns the resume-time check. With access still denied it must
        // start nothing and keep the screen open.
        controller.pause().resume();
        assertNull(shadow.getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // granted in the settings although they answered no result: the next resume notices it
        setAccess(AppOpsManager.MODE_ALLOWED);
        // The second resume finds MODE_ALLOWED and must act just as a granted result did.
        controller.pause().resume();
        assertOpensTarget(activity);
    }
}
