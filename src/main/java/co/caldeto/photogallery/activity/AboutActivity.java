/*
 * Shows the about layout with its title and fills the version line from the package manager's
 * versionName.
 */
package co.caldeto.photogallery.activity;

import co.caldeto.photogallery.R;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * About screen, opened from the settings: the app's name and its installed version.
 */
public class AboutActivity extends BaseActivity {
    TextView versionText;

    /**
     * Locates views
     */
    @Override
    void initViews() {
        versionText = findViewById(R.id.version_text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setupScreenWithOptions(savedInstanceState, R.layout.activity_about, R.string.about_title, null);

        try {
            // Looks up this app's own package with no flags, and the version name fills the
            // about_version format string. If the lookup throws, the text view keeps the text from
            // its layout.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText(getString(R.string.about_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
        }
    }
}
