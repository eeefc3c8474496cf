/*
 * Sets a divider's background from a resource and recolors it with the custom theme color, or with
 * the default color when no custom color is set.
 */
package customview;

import co.caldeto.photogallery.R;
import settings.AppSettings;

import theme.ThemeColor;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import app.backup.crypto.MediaHelper;


public class DividerView extends View {
    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    private void applyStyle() {
        setBackgroundResource(R.drawable.dividerBackground);
        ThemeColor color = AppSettings.getCustomThemeColor() != null ? AppSettings.getCustomThemeColor() : AppSettings.getDefaultThemeColor();
        // The cast assumes the dividerBackground resource inflates to a GradientDrawable.
        GradientDrawable backGround = (GradientDrawable) getBackground();
        MediaHelper.applyColorTheme(backGround, color);
    }
}
