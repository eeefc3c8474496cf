/*
 * Provides theme-dependent backgrounds for views. The constructor picks light or dark drawables
 * for normal, disabled and focused or activated states from the profile's theme mode and registers
 * them in priority order. onStateChange then tints the drawable with the accent color, shifted in
 * HSV by theme mode, when the view is enabled and focused or activated. In every other state it
 * clears the tint. The accent color is the custom theme color when one is set, otherwise the theme
 * color.
 */
package app.backup.crypto;

import co.caldeto.photogallery.R;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;

import java.util.HashMap;
import java.util.Map;

import settings.AppSettings;
import theme.ThemeColor;
import theme.ThemeMode;

/**
 * ThemedStateDrawable will set themed background drawable for enabled, disabled,
 * activated, focused states.
 */
public class ThemedStateDrawable extends StateListDrawable {

    /**
     * The context.
     */
    Context context;

    /**
     * Read once per instance. Field initializers run after the superclass constructor, but a state
     * change with an empty set takes the clearing branch, which never reads this field.
     */
    ThemeColor accentColor = AppSettings.getCustomThemeColor() != null ?
            AppSettings.getCustomThemeColor() : AppSettings.getThemeColor();

    /**
     * Instantiates a new themed state drawable.
     *
     * @param context
     *            the context
     */
    public ThemedStateDrawable(Context context) {
        super();

        this.context = context;

        // If the theme mode is neither light nor dark, these stay 0, and getDrawable(0) throws
        // Resources.NotFoundException.
        int normal = 0;
        int disabled = 0;
        int focused = 0;
        int activated = 0;

        if (ThemeMode.LIGHT.value().equals(AppSettings.getProfile().themeMode)) {

            normal = R.drawable.background_light;
            disabled = R.drawable.background_light_disabled;
            focused = R.drawable.background_focused;
            activated = focused;
        } else if (ThemeMode.DARK.value().equals(AppSettings.getProfile().themeMode)) {

            normal = R.drawable.background_dark;
            disabled = R.drawable.background_dark_disabled;
            focused = R.drawable.background_focused;
            activated = focused;
        }

        // StateListDrawable uses the first entry whose states match, so the specific combinations
        // must precede the two fallbacks. Enabled plus focused fails the first entry (which needs
        // not focused) and the second (which needs not enabled), then matches the third.
        addState(new int[]{-android.R.attr.state_focused, -android.R.attr.state_activated, android.R.attr.state_enabled},
                context.getResources().getDrawable(normal));
        addState(new int[]{-android.R.attr.state_focused, -android.R.attr.state_enabled},
                context.getResources().getDrawable(disabled));
        addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused},
                context.getResources().getDrawable(focused));
        addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_activated},
                context.getResources().getDrawable(activated));
        // Fallbacks for the enabled and disabled states not caught above, for example enabled and
        // both focused and activated matches the focused entry earlier, while disabled and focused
        // lands here on disabled.
        addState(new int[]{android.R.attr.state_enabled}, context.getResources().getDrawable(normal));
        addState(new int[]{-android.R.attr.state_enabled}, context.getResources().getDrawable(disabled));

    }

    /**
     * Matches states.
     *
     * @param currentStates
     *            the current state set
     * @param requiredStates
     *            the states that must all be present
     * @return the boolean
     */
    private boolean matchesStates(int[] currentStates, int[] requiredStates) {

        // A null state set never matches; duplicate required states collapse into one map key, so
        // they need only one occurrence.
        if (currentStates == null) return false;

        final Map<Integer, Boolean> statesMap = new HashMap<>();
        for (int i = 0; i < currentStates.length; i++) {

            for (int j = 0; j < requiredStates.length; j++) {

                if (requiredStates[j] == currentStates[i]) {
                    statesMap.put(requiredStates[j], true);
                }
            }
        }

        for (int i = 0; i < requiredStates.length; i++) {

            if (!statesMap.containsKey(requiredStates[i])) return false;
        }
        return true;
    }

    /**
     * Tints the drawable with the accent color, adjusted to the theme mode, when
     * it is enabled and activated or focused; otherwise clears the tint.
     *
     * @param stateSet
     *            the state set
     * @return true, if successful
     */
    @Override
    protected boolean onStateChange(int[] stateSet) {

        // Tinting requires enabled together with activated or focused; focused alone while
        // disabled stays untinted.
        if (matchesStates(stateSet, new int[]{android.R.attr.state_enabled, android.R.attr.state_activated})
                || matchesStates(stateSet, new int[]{android.R.attr.state_enabled, android.R.attr.state_focused})) {

            if (ThemeMode.LIGHT.value().equals(AppSettings.getProfile().themeMode)) {

                final float[] colorArray = AppUtils.colorToHsvArray(accentColor.getColor());
                // Light mode darkens the accent, e.g. a value of 1.0 becomes 0.9.
                colorArray[2] *= 0.9f;
                setColorFilter(Color.HSVToColor(colorArray), PorterDuff.Mode.SRC_ATOP);
            } else if (ThemeMode.DARK.value().equals(AppSettings.getProfile().themeMode)) {

                final float[] colorArray = AppUtils.colorToHsvArray(accentColor.getColor());
                // Dark mode boosts saturation by 1.2 and value by 1.4, e.g. a value of 0.5 becomes
                // 0.7.
                colorArray[1] *= 1.2f;
                colorArray[2] *= 1.4f;
                setColorFilter(Color.HSVToColor(colorArray), PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            // Clearing and invalidating makes a previously tinted drawable redraw untinted.
            clearColorFilter();
            invalidateSelf();
        }
        return super.onStateChange(stateSet);
    }
}
