/*
 * Asks the user to grant all-files access and then forwards to the screen whose class name arrives
 * in the launch intent. The theme is chosen from the system night mode before the base onCreate
 * runs. The grant button opens a system settings screen. Both onActivityResult and onResume
 * forward once access is granted, so returning from settings by either route moves on. Forwarding
 * clears the restart-pending setting and the task.
 */
package co.caldeto.photogallery.activity;

import co.caldeto.photogallery.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import settings.AppSettings;
import strings.StringDecoder;
import theme.ThemeMode;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

public class PermissionsScreenActivity extends ThemedActivity {

    /**
     * This request code is matched in onActivityResult to recognize the return from the settings
     * screen.
     */
    private static final int REQUEST_CODE_ALL_FILES_ACCESS = 1600000;

    private static Logger log = LoggerFactory.getLogger(StringDecoder.decode(-7901447210510L));

    Button grantButton;

    Class targetClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView, because Android applies a
        // theme only to views inflated after setTheme. An undefined night mode falls back to
        // light.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES: {
                setTheme(ThemeMode.DARK.getThemeRes());
                applyStatusBarTheme(ThemeMode.DARK);
                applyNavigationBarTheme(ThemeMode.DARK);
                break;
            }
            case Configuration.UI_MODE_NIGHT_NO:
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
            default: {
                setTheme(ThemeMode.LIGHT.getThemeRes());
                applyStatusBarTheme(ThemeMode.LIGHT);
                applyNavigationBarTheme(ThemeMode.LIGHT);
            }
        }

        AppSettings.load(getApplicationContext());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.permissionsScreen);

        try {
            // When the class cannot be found, the error is only printed and targetClass stays
            // null.
            targetClass = Class.forName(getIntent().getStringExtra(StringDecoder.decode(-7377461200398L)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        findViews();

        grantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSettings.load(getApplicationContext());
                requestAllFilesAccess();
            }
        });
    }

    void findViews() {
        grantButton = findViewById(R.id.grantButton);
    }

    private void requestAllFilesAccess() {
        try {
            // The first intent targets this app's package through a package URI. If starting it
            // throws, for example when no activity handles it, a second intent without data is
            // used.
            Intent intent = new Intent(StringDecoder.decode(-7398936036878L));
            Uri uri = Uri.parse(StringDecoder.decode(-7639454205454L) + getPackageName());
            intent.setData(uri);
            startActivityForResult(intent, REQUEST_CODE_ALL_FILES_ACCESS);
        } catch (Exception ex) {
            Intent intent = new Intent(StringDecoder.decode(-7678108911118L));
            startActivityForResult(intent, REQUEST_CODE_ALL_FILES_ACCESS);
        }
    }

    private void openTargetScreen() {
        AppSettings.setRestartPending(false);

        Intent intent = new Intent(this, targetClass);
        // Clearing the task in a new task means back does not return to this screen, and the
        // target stays out of recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ALL_FILES_ACCESS && resultCode == RESULT_OK) {
            openTargetScreen();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This covers a return from settings that does not come back with RESULT_OK. Before
        // Android R the check is false, so the screen never forwards by itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            openTargetScreen();
        }
    }
}
