/*
 * Tints a seek bar through AppUtils.tintSeekBar with the theme color. It uses a neutral control
 * tint for the mode instead when the color is a dark-list color, or WHITE in light mode.
 */
package customview;

import co.caldeto.photogallery.R;
import settings.AppSettings;

import theme.ThemeColor;
import theme.ThemeMode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import app.backup.crypto.AppUtils;


@SuppressLint("AppCompatCustomView")
public class MySeekBar extends SeekBar {
    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    private void applyTheme() {
        ThemeMode mode = AppSettings.getThemeMode();
        ThemeColor color = AppSettings.getCustomThemeColor() != null ? AppSettings.getCustomThemeColor() : AppSettings.getDefaultThemeColor();
        int tintColor = color.getColor();
        // && binds tighter than ||, so a dark-list color in dark mode takes controlTintDark, and a
        // dark-list color or WHITE in light mode takes controlTintLight. Any other mode keeps the
        // theme color.
        if (AppSettings.getDarkThemeColors().contains(color) || ThemeMode.LIGHT.equals(mode) && ThemeColor.WHITE.equals(color)) {
            if(ThemeMode.DARK.equals(mode)) {
                tintColor = ContextCompat.getColor(getContext(), R.color.controlTintDark);
            } else if(ThemeMode.LIGHT.equals(mode)){
                tintColor = ContextCompat.getColor(getContext(), R.color.controlTintLight);
            }
        }
        AppUtils.tintSeekBar(this, tintColor);
    }
}
