/*
 * Builds a list item's background from a dark or light state-list resource chosen by theme mode,
 * tints two of its children with the theme accent color, and installs it. The theme and color
 * fields get their values from initializers, which run after super() returns but before the rest
 * of the constructor. That is why applyBackground already sees them filled in.
 */
package customview;

import co.caldeto.photogallery.R;
import settings.AppSettings;

import theme.ThemeColor;
import theme.ThemeMode;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import app.backup.crypto.MediaHelper;


public class ListItemLayout extends RelativeLayout {

    public ListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is stored before applyBackground because that method reads this field to load
        // drawables.
        this.context = context;
        applyBackground();

    }

    ThemeMode theme = AppSettings.getThemeMode();
    ThemeColor color = AppSettings.getCustomThemeColor() != null ? AppSettings.getCustomThemeColor() : AppSettings.getDefaultThemeColor();
    Context context;
    private void applyBackground() {
        StateListDrawable background = null;
        // Any mode other than DARK, including null, gets the light background.
        if(ThemeMode.DARK.equals(theme)) {
            background = (StateListDrawable) ContextCompat.getDrawable(context, R.drawable.listItemBackgroundDark);
        } else {
            background = (StateListDrawable) ContextCompat.getDrawable(context, R.drawable.listItemBackgroundLight);
        }
        tintGradients(background, color);
        setBackground(background);
    }

    /**
     * Children 0 and 1 get the same accent, so the normal and activated states look alike, and the
     * other children keep their resource colors. The method is public but always uses this view's
     * theme mode field.
     */
    public void tintGradients(StateListDrawable selector, ThemeColor themeColor) {
        int themeAccentColor = MediaHelper.getThemeAccentColor(themeColor, theme);
        GradientDrawable normal = (GradientDrawable) (MediaHelper.getChildDrawable(selector,0));
        normal.setColor(themeAccentColor);

        GradientDrawable activated = (GradientDrawable) (MediaHelper.getChildDrawable(selector,1));
        activated.setColor(themeAccentColor);
    }
}
