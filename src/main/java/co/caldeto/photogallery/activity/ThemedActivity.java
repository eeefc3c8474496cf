/*
 * Recolours the system bars to match the app theme. The theme-mode methods pick the light
 * background colour for LIGHT and the primary colour for DARK; any other mode leaves the bars
 * unchanged. applyStatusBarColor also decides from the colour whether the status bar icons must be
 * dark. From Android R it does this through the insets controller, and below R through the older
 * system UI visibility flags.
 */
package co.caldeto.photogallery.activity;

import co.caldeto.photogallery.R;
import theme.ThemeMode;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import app.backup.crypto.AppUtils;


abstract class ThemedActivity extends Activity {

    void applyNavigationBarTheme(ThemeMode themeMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below O a LIGHT mode falls through to the DARK test and changes nothing, so light
            // navigation icons need O or later.
            if (ThemeMode.LIGHT.equals(themeMode) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightNavigationBars(true);
                } else {
                    View decorView = getWindow().getDecorView();
                    // 0x10: light navigation bar
                    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 0x10);
                }
                getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimaryBackgroundLight));
            } else if (ThemeMode.DARK.equals(themeMode)) {
                getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    /**
     * Has no effect below M. Light status icons are only ever switched on here; a later darker
     * colour does not switch them back off.
     */
    void applyStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            float[] colorToHsvArray = AppUtils.colorToHsvArray(color);
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            // Pale bright colours and bright yellows need dark status bar icons.
            boolean lightStatusBar = colorToHsvArray[1] < 0.41f && colorToHsvArray[2] > 0.9f;
            if (!lightStatusBar) {
                lightStatusBar = colorToHsvArray[0] > 45.0f && colorToHsvArray[0] < 68.0f && colorToHsvArray[2] > 0.9f;
            }
            if (lightStatusBar) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(true);
                    // Returning here skips the flag path, which serves only releases before R.
                    return;
                }
                View decorView = getWindow().getDecorView();
                // 8192 is the light status bar flag; it is OR-ed into the existing bits so the
                // other flags stay set.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 8192);
            }
        }
    }

    void applyStatusBarTheme(ThemeMode themeMode) {
        if (ThemeMode.LIGHT.equals(themeMode)) {
            applyStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryBackgroundLight));
        } else if (ThemeMode.DARK.equals(themeMode)) {
            applyStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

}
