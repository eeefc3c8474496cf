/*
 * Shrinks a checkbox to 70% in both directions and replaces its check mark with a
 * CheckedStateDrawable built from the custom or default theme color.
 */
package customview;

import settings.AppSettings;

import theme.ThemeColor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import app.backup.crypto.CheckedStateDrawable;

@SuppressLint("AppCompatCustomView")
public class MyCheckBox extends CheckBox {

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    private void applyTheme() {
        // Scaling is a render transform, so layout still reserves the full unscaled size.
        setScaleX(0.7f);
        setScaleY(0.7f);
        ThemeColor color = AppSettings.getCustomThemeColor() != null ? AppSettings.getCustomThemeColor() : AppSettings.getDefaultThemeColor();
        setButtonDrawable(new CheckedStateDrawable(getContext(),color));
    }
}
