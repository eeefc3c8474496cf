/*
 * Sets the preference background resource and fills its first state child with the accent derived
 * from the custom or default theme color. The layout editor is skipped.
 */
package customview;

import co.caldeto.photogallery.R;
import settings.AppSettings;

import theme.ThemeColor;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.backup.crypto.MediaHelper;


public class PreferenceLayout extends RelativeLayout {

    public PreferenceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    private void applyTheme() {
        if(isInEditMode()) {
            return;
        }
        final ThemeColor color = AppSettings.getCustomThemeColor() != null ? AppSettings.getCustomThemeColor() : AppSettings.getDefaultThemeColor();
        // Setting the resource first lets getBackground return the instance to edit. The casts
        // assume a state list whose child 0 is a GradientDrawable, and the other children keep
        // their resource colors.
        setBackgroundResource(R.drawable.preferenceBackground);
        StateListDrawable background = (StateListDrawable) getBackground();
        GradientDrawable backgroundNormal = (GradientDrawable) MediaHelper.getChildDrawable(background,0);
        backgroundNormal.setColor(MediaHelper.getAccentColor(color));
    }
}
