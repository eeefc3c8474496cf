/*
 * Tints a popup menu's background drawable with the custom or default theme color. The SRC_ATOP
 * filter keeps the drawable's alpha shape and replaces its colors.
 */
package customview;

import co.caldeto.photogallery.R;
import settings.AppSettings;

import theme.ThemeColor;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;


public class MoreOptionsPopupMenuLayout extends LinearLayout {

    public MoreOptionsPopupMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(context);
    }

    private void setBackground(Context context) {
        // The returned theme mode is not kept; only the color decides the tint.
        AppSettings.getThemeMode();
        ThemeColor color = AppSettings.getCustomThemeColor() != null ? AppSettings.getCustomThemeColor() : AppSettings.getDefaultThemeColor();
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.moreOptionsBackground);
        drawable.setColorFilter(color.getColor(), PorterDuff.Mode.SRC_ATOP);
        setBackgroundDrawable(drawable);
    }

}
