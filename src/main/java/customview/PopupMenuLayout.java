/*
 * Picks a dark or light popup background resource by theme mode and outlines it with a border in
 * the theme color. The theme and color fields are filled by their initializers before the
 * constructor body runs, so setDialogBackground can read them.
 */
package customview;

import co.caldeto.photogallery.R;
import settings.AppSettings;

import theme.ThemeColor;
import theme.ThemeMode;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;


public class PopupMenuLayout extends LinearLayout {

    public PopupMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogBackground(context);
    }

    ThemeMode theme = AppSettings.getThemeMode();
    ThemeColor color = AppSettings.getCustomThemeColor() != null ? AppSettings.getCustomThemeColor() : AppSettings.getDefaultThemeColor();
    private void setDialogBackground(Context context) {
        GradientDrawable background = null;
        // In dark mode BLACK becomes WHITE; in any other mode, including null, WHITE becomes
        // BLACK, so the border contrasts with the fill. The swap overwrites the color field.
        if(ThemeMode.DARK.equals(theme)) {
            if(ThemeColor.BLACK.equals(color)) {
                color = ThemeColor.WHITE;
            }
            background = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.popupBackgroundDark);
        } else {
                if(ThemeColor.WHITE.equals(color)) {
                    color = ThemeColor.BLACK;
                }
                background = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.popupBackgroundLight);
            }
        // getDimensionPixelSize returns the width already converted to whole pixels.
        int borderWidth = context.getResources().getDimensionPixelSize(R.dimen.popupBorderWidth);
        background.setStroke(borderWidth, color.getColor());
        setBackgroundDrawable(background);
    }

}
