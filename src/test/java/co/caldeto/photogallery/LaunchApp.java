/*
 * Starts the app's launcher activity the way a device would and reports what comes up. It looks up
 * the MAIN/LAUNCHER activity in the app's package, adds a shared-storage directory and grants
 * MANAGE_EXTERNAL_STORAGE through the shadow AppOpsManager. It then builds and fully sets up that
 * activity. On success it walks the decor view tree and prints each visible view. On any Throwable
 * it prints every cause in the chain with a trimmed stack. It asserts nothing, and errors thrown
 * while the app starts are caught and printed, so they do not fail the test.
 */
package co.caldeto.photogallery;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: does the host's part and no more. It resolves the launcher activity from the manifest
 * (MAIN/LAUNCHER), grants all-files access as a user would, starts the activity through Robolectric as
 * the system would, and prints the screen's views and visible text, or the exception and where it came
 * from. Run it with ./run-tests.sh -Dtest=LaunchApp (a plain test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first match. If the manifest declares no launcher the list is empty, and
        // get(0) throws outside the try block and fails the test.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, PackageManager.MATCH_ALL).get(0);
        String name = launcher.activityInfo.name;
        System.out.println("launcher activity: " + name);

        ShadowEnvironment.addExternalDir("emulated"); // the device's shared storage
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // Granted before the activity is built, so any access check made during setup already sees
        // MODE_ALLOWED for this uid and package.
        Shadows.shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_ALLOWED);

        try {
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            // setup() runs create, start, post-create, resume and visible. The intent is given the
            // resolved class, so the activity receives the same launch intent the lookup matched.
            Activity activity = Robolectric.buildActivity(type, main.setClassName(app, name)).setup().get();
            System.out.println("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
            print(activity.getWindow().getDecorView(), "  ");
        } catch (Throwable e) {
            System.out.println("the start stopped: " + e);
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                System.out.println("  " + cause);
                // the first frame, then the app's own frames: where in the app it came from
                StackTraceElement[] trace = cause.getStackTrace();
                for (int i = 0; i < trace.length; i++) {
                    // Frame 0 is always printed, even when it is framework code, because it shows
                    // where the throw happened. Later frames are kept only if their class is
                    // outside the listed framework and library prefixes. For example, for a cause
                    // thrown inside java.util with the app's frame at index 2, frames 0 and 2 are
                    // printed.
                    if (i == 0 || !trace[i].getClassName().matches("(android|androidx|java|jdk|sun|org|com\\.android)\\..*")) {
                        System.out.println("      at " + trace[i]);
                    }
                }
            }
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, the app package's resource range, are looked up by
        // name. Framework ids and generated ids print without a name instead of failing the
        // lookup.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
