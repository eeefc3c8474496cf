/*
 * Themes a text field: in dark mode it gets a ThemedStateDrawable background, and in every mode
 * MediaHelper sets its text from the custom or default theme color. Nothing changes in the layout
 * editor.
 */
package customview;

import settings.AppSettings;

import theme.ThemeColor;
import theme.ThemeMode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import app.backup.crypto.MediaHelper;
import app.backup.crypto.ThemedStateDrawable;

public class MyEditText extends EditText {
    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    private void applyTheme() {
        if(isInEditMode()){
            return;
        }
        ThemeColor color = AppSettings.getCustomThemeColor() != null ? AppSettings.getCustomThemeColor() : AppSettings.getDefaultThemeColor();
        // Dark mode is detected by comparing the mode's value() with the themeMode stored in the
        // profile. Other modes keep the default background.
        if(ThemeMode.DARK.value().equals(AppSettings.getProfile().themeMode)) {
            setBackgroundDrawable(new ThemedStateDrawable(getContext()));
        }
        MediaHelper.applyTextColor(this, color);
    }
}
