/*
 * Themes a radio button. The check layer of its selector takes the theme color and the circle
 * layer a neutral tint for the mode; then the drawable, a start padding and the theme text color
 * are applied. BLACK in dark mode and WHITE in light mode are swapped for the opposite color so
 * the check stays visible.
 */
package customview;

import co.caldeto.photogallery.R;
import settings.AppSettings;

import theme.ThemeColor;
import theme.ThemeMode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import app.backup.crypto.AppUtils;
import app.backup.crypto.MediaHelper;


@SuppressLint("AppCompatCustomView")
public class MyRadioButton extends RadioButton {

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    private void applyTheme() {
               ThemeMode mode = AppSettings.getThemeMode();
        ThemeColor color = AppSettings.getCustomThemeColor() != null ? AppSettings.getCustomThemeColor() : AppSettings.getDefaultThemeColor();
        if(ThemeMode.DARK.equals(mode)) {
            if(ThemeColor.BLACK.equals(color)) {
                color = ThemeColor.WHITE;
            }
        }
                if(ThemeMode.LIGHT.equals(mode)) {
                    if(ThemeColor.WHITE.equals(color)) {
                        color = ThemeColor.BLACK;
                    }
                }
        StateListDrawable buttonDrawable = (StateListDrawable) ContextCompat.getDrawable(getContext(),R.drawable.radioButtonSelector);
        // mutate() gives this button its own drawable state, so the color filters below do not
        // reach other buttons loaded from the same resource.
        buttonDrawable.mutate();
        // Child 0 is treated as the check and child 1 as the circle, so the resource has to keep
        // that order.
        Drawable check = MediaHelper.getChildDrawable(buttonDrawable, 0);
        Drawable circle = MediaHelper.getChildDrawable(buttonDrawable, 1);
        check.setColorFilter(color.getColor(), PorterDuff.Mode.SRC_ATOP);
        // In a mode that is neither dark nor light, the circle keeps its resource color.
        if(ThemeMode.DARK.equals(mode)) {
            circle.setColorFilter(getContext().getResources().getColor(R.color.controlTintDark), PorterDuff.Mode.SRC_ATOP);
        } else if(ThemeMode.LIGHT.equals(mode)){
            circle.setColorFilter(getContext().getResources().getColor(R.color.controlTintLight), PorterDuff.Mode.SRC_ATOP);
        }
        setButtonDrawable(buttonDrawable);
        int paddingEnd = getContext().getResources().getDimensionPixelSize(R.dimen.radioButtonPadding);
        // The padding goes on the right in right-to-left layouts and on the left otherwise, so it
        // sits on the text's starting side. This replaces any padding set in XML, with the other
        // sides set to 0.
        if(AppUtils.isRtlLayout()) {
            setPadding(0,0,paddingEnd,0);
        } else {
            setPadding(paddingEnd,0,0,0);
        }
        // The color is set in a posted task, after construction finishes, and getThemeColorId is
        // called again when that task runs.
        if(MediaHelper.getThemeColorId() != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    setTextColor(MediaHelper.getThemeColorId());
                }
            });
        }
    }
}
