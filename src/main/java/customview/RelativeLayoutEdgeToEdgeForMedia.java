/*
 * Applies inset padding only when its owner calls applyInsets, not through the framework's inset
 * dispatch. Each call replaces left, top, right and bottom padding together, so padding set in the
 * layout file is overwritten.
 */
package customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.graphics.Insets;

/**
 * Media controls that pad themselves away from system insets with the same rule as
 * RelativeLayoutEdgeToEdge. The owner passes the insets in, since a ViewPager page may be built
 * after the window insets were dispatched.
 */
public class RelativeLayoutEdgeToEdgeForMedia extends RelativeLayout {

    public RelativeLayoutEdgeToEdgeForMedia(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each side takes the larger of the system bar and cutout insets, the bottom the larger of the
     * system bar and keyboard insets, and the top is always 0. Before the first insets arrive
     * (null) the padding is left as it is.
     */
    public void applyInsets(Insets systemBars, Insets ime, Insets displayCutout) {
        if (systemBars == null || ime == null || displayCutout == null) {
            return;
        }
        // Example: bar insets left 0 and bottom 48, cutout left 80, keyboard bottom 700 give
        // padding left 80, top 0, bottom 700; with the keyboard closed (bottom 0) the bottom is
        // 48.
        setPadding(Math.max(systemBars.left, displayCutout.left), 0,
                Math.max(systemBars.right, displayCutout.right),
                Math.max(systemBars.bottom, ime.bottom));
    }
}
