/*
 * Applies the app typeface and the theme text color to a text view from either constructor. Each
 * one is skipped when it is null, and both are skipped in the layout editor.
 */
package customview;

import settings.AppSettings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import app.backup.crypto.MediaHelper;

@SuppressLint("AppCompatCustomView")
public class MyTextView extends TextView {
    public MyTextView(Context context) {
        super(context);
        applyTheme();
    }

    private void applyTheme() {
        if (!isInEditMode()) {
            Typeface typeface = AppSettings.getTypeface();
            if (typeface != null) {
                setTypeface(typeface);
            }
            Integer textColor = MediaHelper.getThemeColorId();
            if (textColor != null) {
                setTextColor(textColor);
            }
        }
    }

    /**
     * Inflation from XML uses this constructor; it runs the same theming as the code-only one.
     */
    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }


}
