/*
 * Tints a progress bar's progress drawable with the theme color. It switches to a neutral control
 * tint for each mode when that color would blend into the background.
 */
package customview;

import co.caldeto.photogallery.R;
import settings.AppSettings;

import theme.ThemeColor;
import theme.ThemeMode;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;


public class MyProgressBar extends ProgressBar {

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    private void applyTheme() {
        ThemeColor color = AppSettings.getCustomThemeColor() != null ? AppSettings.getCustomThemeColor() : AppSettings.getDefaultThemeColor();
        ThemeMode mode = AppSettings.getThemeMode();
        int tintColor = color.getColor();
        // Because && binds tighter than ||, the tint is swapped when the color is in the dark
        // list, or when light mode uses WHITE. For example, a dark-list color in light mode takes
        // controlTintLight. In a mode that is neither dark nor light, the theme color stays.
        if (AppSettings.getDarkThemeColors().contains(color) || ThemeMode.LIGHT.equals(mode) && ThemeColor.WHITE.equals(color)) {
            if (ThemeMode.DARK.equals(mode)) {
                tintColor = ContextCompat.getColor(getContext(), R.color.controlTintDark);
            } else if (ThemeMode.LIGHT.equals(mode)) {
                tintColor = ContextCompat.getColor(getContext(), R.color.controlTintLight);
            }
        }
        getProgressDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
    }
}
