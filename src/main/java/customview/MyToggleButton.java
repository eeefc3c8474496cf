/*
 * A button that keeps its own checked flag and recolors its background each time the flag changes.
 * Unchecked buttons are gray, with contrasting text for the theme mode. Checked buttons take the
 * theme color, with CHECKED_ACCENT replacing BLACK in dark mode or WHITE in light mode. Their text
 * color depends on whether the color is in the dark list.
 */
package customview;

import co.caldeto.photogallery.R;
import settings.AppSettings;

import theme.ThemeColor;
import theme.ThemeMode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.core.content.ContextCompat;


@SuppressLint("AppCompatCustomView")
public class MyToggleButton extends Button {

    private boolean checked;
    private boolean notifying;
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };


    public MyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The background has to be set before updateColors, which casts it to GradientDrawable.
        setBackgroundResource(R.drawable.toggleButtonBackground);
        updateColors();
    }

    private void updateColors() {
        GradientDrawable background = (GradientDrawable) getBackground();
        // mutate() keeps the colors below from reaching the other buttons' shared drawable state.
        background.mutate();
        final ThemeMode mode = AppSettings.getThemeMode();
        ThemeColor color = AppSettings.getCustomThemeColor()!= null ? AppSettings.getCustomThemeColor() : AppSettings.getDefaultThemeColor();
        // WHITE holds the text color for dark backgrounds and BLACK the text color for light
        // backgrounds.
        final int WHITE = ContextCompat.getColor(getContext(),R.color.textOnDarkBackground);
        final int BLACK = ContextCompat.getColor(getContext(),R.color.textOnLightBackground);
        // Unchecked: dark mode gets a DARK_GRAY fill with WHITE text and light mode a LIGHT_GRAY
        // fill with BLACK text. Any other mode leaves both as they were.
        if(!isChecked()) {
            if(ThemeMode.DARK.equals(mode)) {
                background.setColor(ThemeColor.DARK_GRAY.getColor());
                setTextColor(WHITE);
            } else if(ThemeMode.LIGHT.equals(mode)) {
                background.setColor(ThemeColor.LIGHT_GRAY.getColor());
                setTextColor(BLACK);
            }
        } else {
            // Checked: a color that would vanish becomes CHECKED_ACCENT with BLACK text. Otherwise
            // the fill is the theme color, with WHITE text for dark-list colors and BLACK for the
            // rest; for example, a dark-list color in light mode gets WHITE text.
            if(ThemeMode.DARK.equals(mode)) {
                if(ThemeColor.BLACK.equals(color)) {
                    background.setColor(ThemeColor.CHECKED_ACCENT.getColor());
                    setTextColor(BLACK);
                } else {
                    background.setColor(color.getColor());
                    if(AppSettings.getDarkThemeColors().contains(color)) {
                        setTextColor(WHITE);
                    } else {
                        setTextColor(BLACK);
                    }
                }
            } else if(ThemeMode.LIGHT.equals(mode)) {
                        if(ThemeColor.WHITE.equals(color)) {
                            background.setColor(ThemeColor.CHECKED_ACCENT.getColor());
                            setTextColor(BLACK);
                        } else {
                            background.setColor(color.getColor());
                            if(AppSettings.getDarkThemeColors().contains(color)) {
                                setTextColor(WHITE);
                            } else {
                                setTextColor(BLACK);
                            }
                        }
            } else {
                background.setColor(color.getColor());
                if(AppSettings.getDarkThemeColors().contains(color)) {
                    setTextColor(WHITE);
                } else {
                    setTextColor(BLACK);
                }
            }
        }
    }

    /**
     * Button has no checked state of its own, so this private flag is the only record of it.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the value it already holds does nothing, so repeated calls never recolor.
        if (this.checked != checked) {
            this.checked = checked;
            updateColors();

            if (notifying) {
                return;
            }

            notifying = false;
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {

    }

    // Define the OnCheckedChangeListener type
    public interface OnCheckedChangeListener {

    }


}
