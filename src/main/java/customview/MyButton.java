/*
 * Applies the app typeface and the theme text color to a button when it is constructed. Each one
 * is skipped when it is null, and both are skipped in the layout editor.
 */
package customview;

import settings.AppSettings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import app.backup.crypto.MediaHelper;

@SuppressLint("AppCompatCustomView")
public class MyButton extends Button {
    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    private void applyTheme() {
        if(!isInEditMode()){
            Typeface typeface = AppSettings.getTypeface();
            if (typeface != null) {
                setTypeface(typeface);
            }
            // setTextColor treats this value as an ARGB color.
            Integer textColor = MediaHelper.getThemeColorId();
            if (textColor != null) {
                setTextColor(textColor);
            }
        }
    }
}
