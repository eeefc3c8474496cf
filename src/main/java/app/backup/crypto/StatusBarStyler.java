/*
 * Styles an activity's window from the app theme, with each step gated by SDK level. It lays
 * content out behind the system bars and colors the status bar with the theme color. Status bar
 * icons turn light when that color is in AppSettings' light-color set, and navigation icons turn
 * light in light mode. It also sets the display cutout mode and turns off contrast enforcement on
 * the system bars.
 */
package app.backup.crypto;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import settings.AppSettings;
import theme.ThemeColor;
import theme.ThemeMode;
import compat.WindowFlags;

/**
 * Holds only a static method and is abstract, so it is never instantiated.
 */
public abstract class StatusBarStyler {

    /**
     * Apply status bar style.
     *
     * @param activity
     *            the activity
     */
    public static void applyStatusBarStyle(final Activity activity) {
        final Window window = activity.getWindow();
        final ThemeMode colorTheme = AppSettings.getThemeMode();
        final ThemeColor colorTone = AppSettings.getThemeColor();
        final WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(window, window.getDecorView());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Content then draws behind the system bars, so layouts must apply window insets
            // themselves.
            WindowCompat.setDecorFitsSystemWindows(window, false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // style bar
            window.setStatusBarColor(colorTone.getColor());
            // The icon style depends on whether the tone is in AppSettings.getLightColors(), not
            // on the theme mode.
            windowInsetsController.setAppearanceLightStatusBars(AppSettings.getLightColors().contains(colorTone));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowInsetsController.setAppearanceLightNavigationBars(ThemeMode.LIGHT.equals(colorTheme));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            WindowFlags.applyCutoutMode(window.getAttributes(),
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setStatusBarContrastEnforced(false);
            window.setNavigationBarContrastEnforced(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Both cutout calls run on R and later, with ALWAYS applied after SHORT_EDGES; on P
            // and Q only SHORT_EDGES is applied.
            WindowFlags.applyCutoutMode(window.getAttributes(),
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);
        }
    }

}
