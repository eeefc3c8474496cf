package app.backup.crypto;

import co.caldeto.photogallery.R;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;

import java.util.HashMap;
import java.util.Map;

import settings.AppSettings;
import theme.ThemeColor;
import theme.ThemeMode;

/**
 * Extended $StateListDrawable that will recolor drawable based on view state:
 * checked, disabled or unchecked, with theme specific color.
 */
public class CheckedStateDrawable extends StateListDrawable {

    /**
     * The context.
     */
    Context context;

    /**
     * The color theme.
     */
    ThemeMode colorTheme;

    /**
     * The color key.
     */
    ThemeColor colorKey;

    /**
     * Instantiates a new checked state drawable.
     *
     * @param context
     *            the context
     * @param colorKey
     *            the color key
     */
    public CheckedStateDrawable(Context context, final ThemeColor colorKey) {
        // Only checked and unchecked drawables are registered; the tint for each state is chosen
        // in onStateChange.
        super();

        this.context = context;
        this.colorTheme = AppSettings.getThemeMode();
        this.colorKey = colorKey;

        final int checkedId = R.drawable.check_on;
        final int uncheckedId = R.drawable.check_off;

        // The checked entry comes first because StateListDrawable uses the first matching entry.
        addState(new int[]{android.R.attr.state_checked}, context.getResources().getDrawable(checkedId));
        addState(new int[]{-android.R.attr.state_checked}, context.getResources().getDrawable(uncheckedId));

    }

    /**
     * Matches states.
     *
     * @param currentStates
     *            the current state set
     * @param requiredStates
     *            the states that must all be present
     * @return true, if successful
     */
    boolean matchesStates(int[] currentStates, int[] requiredStates) {

        // Returns true when every required value appears exactly in currentStates; {checked,
        // enabled} matches {checked}. A null current set never matches, and an empty required set
        // always does.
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
     * When state changed, check state and use correct color to mutate drawable to
     * indicate state.
     *
     * @param stateSet
     *            the state set
     * @return true, if successful
     */
    @Override
    protected boolean onStateChange(int[] stateSet) {

        // mutate() keeps the color filter from reaching other drawables that share this one's
        // constant state.
        mutate();
        // Checked is tested first, so a checked, disabled view gets the checked tint.
        if (matchesStates(stateSet, new int[]{android.R.attr.state_checked})) {

            // selected
            if (ThemeColor.LIGHT_TONE_1.equals(colorKey)
                    || ThemeColor.LIGHT_TONE_2.equals(colorKey)
                    || ThemeColor.LIGHT_TONE_3.equals(colorKey)
                    || ThemeColor.LIGHT_TONE_4.equals(colorKey)
                    || ThemeColor.LIGHT_TONE_5.equals(colorKey)
                    || ThemeColor.LIGHT_TONE_6.equals(colorKey)
                    || ThemeColor.LIGHT_TONE_7.equals(colorKey)) {
                // The seven light tones are replaced by DARK_TONE; every other key tints with its
                // own color.
                setColorFilter(ThemeColor.DARK_TONE.getColor(), PorterDuff.Mode.SRC_ATOP);
            } else {
                setColorFilter(colorKey.getColor(), PorterDuff.Mode.SRC_ATOP);
            }
        } else if (!matchesStates(stateSet, new int[]{android.R.attr.state_enabled})) {
            // disabled: a state set holds no negated values, so disabled is enabled's absence. The
            // superclass constructor's call, with an empty set, comes before context is assigned.
            setColorFilter(AppSettings.getContext().getResources().getColor(R.color.disabled), PorterDuff.Mode.SRC_ATOP);

        } else {
            // unselected
            setColorFilter(ThemeColor.LIGHT_TONE_5.getColor(), PorterDuff.Mode.SRC_ATOP);
        }

        // The superclass picks the drawable for stateSet after the filter is set.
        return super.onStateChange(stateSet);
    }
}
