/*
 * Pads a relative layout so its content clears the system bars, the display cutout and the
 * on-screen keyboard, through an insets listener installed in the constructor. Each time insets
 * are applied, the padding is recomputed from them. The insets are returned unchanged, so they are
 * not consumed here.
 */
package customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.backup.crypto.AppUtils;

public class RelativeLayoutEdgeToEdge extends RelativeLayout {
    public RelativeLayoutEdgeToEdge(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyEdgeToEdge();
    }

    private void applyEdgeToEdge(){
        ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // The ime inset is the keyboard height while the keyboard shows. A 48 px
                // navigation bar and a 700 px keyboard give 700 px of bottom padding.
                Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
                Insets displayCutout = insets.getInsets(WindowInsetsCompat.Type.displayCutout());
                // The cast requires the view's context to be an Activity; a wrapped context throws
                // ClassCastException.
                Activity activity = (Activity) getContext();
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                AppUtils.getScreenMetrics();
                // Each side takes the larger of the matching insets, and the top is always 0. For
                // example, a system bar left of 0 and a cutout left of 80 give 80 px.
                v.setPadding((Math.max(systemBars.left, displayCutout.left)), 0,
                        (Math.max(systemBars.right, displayCutout.right)),
                        Math.max(systemBars.bottom, ime.bottom));
                return insets;
            }
        });
    }
}
