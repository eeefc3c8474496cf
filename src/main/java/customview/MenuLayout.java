/*
 * Loads the menu background drawable, fills it with a theme text color, and outlines it with a 2
 * dp stroke shaded from the theme color. It then sets the drawable as this table layout's
 * background.
 */
package customview;

import co.caldeto.photogallery.R;
import settings.AppSettings;

import theme.ThemeColor;
import theme.ThemeMode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TableLayout;

import app.backup.crypto.AppUtils;
import app.backup.crypto.MediaHelper;


public class MenuLayout extends TableLayout {

    public MenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    private void applyStyle() {
        ThemeMode theme = AppSettings.getThemeMode();
        ThemeColor color = AppSettings.getCustomThemeColor() != null ? AppSettings.getCustomThemeColor() : AppSettings.getDefaultThemeColor();
        GradientDrawable back = (GradientDrawable) AppUtils.getCompatDrawable(getContext(), R.drawable.menuBackground);
        // Dark mode cuts stroke saturation to 90%. Light mode raises saturation by 40% and cuts
        // value to 90%, so an S of 0.5 becomes 0.7. With neither mode, the fill and stroke stay as
        // the resource defines them.
        if(ThemeMode.DARK.equals(theme)) {
            back.setColor(MediaHelper.getTextColorFor(color, ThemeMode.DARK));
            float[] hsv = AppUtils.colorToHsvArray(color.getColor());
            hsv[1] *= 0.9f;
            // The cast truncates the dpToPx result to whole pixels.
            back.setStroke((int) AppUtils.dpToPx(2, getContext()), Color.HSVToColor(hsv));
        } else if(ThemeMode.LIGHT.equals(theme)){
            back.setColor(MediaHelper.getTextColorFor(color, ThemeMode.LIGHT));
            float[] hsv = AppUtils.colorToHsvArray(color.getColor());
            hsv[1] *= 1.4f;
            hsv[2] *= 0.9f;
            back.setStroke((int) AppUtils.dpToPx(2, getContext()), Color.HSVToColor(hsv));
        }
        setBackground(back);
    }

}
