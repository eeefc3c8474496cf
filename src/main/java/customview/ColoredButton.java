/*
 * Themes a button from the app settings by recoloring layers of its background selector and
 * picking a text color that contrasts with the theme color. applyColors runs from the constructor.
 * It starts from the custom or default theme color and swaps black or dark gray for an accent in
 * dark mode, and white or light gray for an accent in light mode. Text color changes are posted to
 * run later. setEnabled also posts a task, which either reapplies the theme text color or sets a
 * disabled color for the current mode.
 */
package customview;

import co.caldeto.photogallery.R;
import settings.AppSettings;

import theme.ThemeColor;
import theme.ThemeMode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import app.backup.crypto.AppUtils;
import app.backup.crypto.MediaHelper;


public class ColoredButton extends Button {

    public ColoredButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyColors();
    }

    /**
     * Repeats the swap from applyColors so the text matches the accent actually used. It then
     * picks the on-dark or on-light text color by whether that final color is in the dark color
     * list. For example, BLACK in dark mode becomes DARK_MODE_ACCENT, and the text color depends
     * on whether that accent is in the dark list.
     */
    private void updateTextColor(){
        final ThemeMode mode = AppSettings.getThemeMode();
        final ThemeColor color = AppSettings.getCustomThemeColor() != null ? AppSettings.getCustomThemeColor() : AppSettings.getDefaultThemeColor();
        ThemeColor finalColor = color;
        if(ThemeMode.DARK.equals(mode) && (ThemeColor.BLACK.equals(color) || ThemeColor.DARK_GRAY.equals(color))) {
            finalColor = ThemeColor.DARK_MODE_ACCENT;
        }
        if(ThemeMode.LIGHT.equals(mode) && (ThemeColor.WHITE.equals(color) || ThemeColor.LIGHT_GRAY.equals(color))) {
            finalColor = ThemeColor.LIGHT_MODE_ACCENT;
        }
        final ThemeColor finalColor1 = finalColor;
        post(new Runnable() {
            @Override
            public void run() {
                if(AppSettings.getDarkThemeColors().contains(finalColor1)) {
                    setTextColor(getResources().getColor(R.color.buttonTextOnDark));
                } else {
                    setTextColor(getResources().getColor(R.color.buttonTextOnLight));
                }
            }
        });
    }

    public void applyColors() {
        // In the layout editor preview, theming is skipped and the declared background stays as it
        // is.
        if(isInEditMode()) {
            return;
        }
        final ThemeMode mode = AppSettings.getThemeMode();
        final ThemeColor sourceColor = AppSettings.getCustomThemeColor() != null ? AppSettings.getCustomThemeColor() : AppSettings.getDefaultThemeColor();
        ThemeColor color = sourceColor;
        if(ThemeMode.DARK.equals(mode) && (ThemeColor.BLACK.equals(color) || ThemeColor.DARK_GRAY.equals(color))) {
            color = ThemeColor.DARK_MODE_ACCENT;
        }
        if(ThemeMode.LIGHT.equals(mode) && (ThemeColor.WHITE.equals(color) || ThemeColor.LIGHT_GRAY.equals(color))) {
            color = ThemeColor.LIGHT_MODE_ACCENT;
        }
        // The casts assume the background is a StateListDrawable whose children at positions 0 and
        // 2 are GradientDrawables; any other background throws ClassCastException.
        StateListDrawable selector = (StateListDrawable) getBackground();
        GradientDrawable normal = (GradientDrawable) MediaHelper.getChildDrawable(selector, 0);
        // The normal state gets a softer shade: saturation drops to 70% and value rises by 20%.
        // For example, S 0.5 and V 0.6 become S 0.35 and V 0.72.
        float[] hsv = AppUtils.colorToHsvArray(color.getColor());
        hsv[1] *= 0.7f;
        hsv[2] *= 1.2f;
        normal.setColor(Color.HSVToColor(hsv));

        GradientDrawable pressed = (GradientDrawable) MediaHelper.getChildDrawable(selector, 2);
        // The pressed state keeps the theme color unchanged, only converted to HSV and back.
        pressed.setColor(Color.HSVToColor(AppUtils.colorToHsvArray(color.getColor())));
        updateTextColor();
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        // isEnabled() is read inside the posted task, so the color follows the state when the task
        // runs rather than the argument. In a mode other than dark or light, disabled text keeps
        // its current color.
        post(new Runnable() {
            @Override
            public void run() {
                if (isEnabled()) {
                    updateTextColor();
                } else {
                    ThemeMode mode = AppSettings.getThemeMode();
                    if(ThemeMode.DARK.equals(mode)) {
                        setTextColor(getResources().getColor(R.color.disabledTextDark));
                    } else if(ThemeMode.LIGHT.equals(mode)) {
                        setTextColor(getResources().getColor(R.color.disabledTextLight));
                    }
                }
            }
        });
    }

}
