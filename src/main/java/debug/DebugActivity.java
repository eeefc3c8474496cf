/*
 * Builds one text block in onCreate from four formatted string resources, one per line with no
 * newline after the last, and shows it in the debug_text view. It reads only package and build
 * data and keeps no state.
 */
package debug;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import co.caldeto.photogallery.R;

/**
 * Test-mode screen with the facts a bug report needs: app version, installer, Android version and
 * device.
 */
public class DebugActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        StringBuilder info = new StringBuilder();
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // If the lookup throws, this version line is left out and the other lines still show.
            info.append(getString(R.string.debug_version, packageInfo.versionName, packageInfo.versionCode)).append('\n');
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
        }
        // The installer name is null when no installer is recorded, and it is passed to the format
        // unchanged.
        info.append(getString(R.string.debug_installer, getPackageManager().getInstallerPackageName(getPackageName()))).append('\n');
        info.append(getString(R.string.debug_android, Build.VERSION.RELEASE, Build.VERSION.SDK_INT)).append('\n');
        info.append(getString(R.string.debug_device, Build.MANUFACTURER, Build.MODEL));
        ((TextView) findViewById(R.id.debug_text)).setText(info);
    }
}
