/*
 * Tracks which LoadedImage drawables are on screen. Whenever the image changes, the new drawable
 * is flagged as displayed and the old one as no longer displayed, including LoadedImage layers
 * inside LayerDrawables at any depth. Other drawable types and null are ignored.
 */
package customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.backup.crypto.LoadedImage;

@SuppressLint("AppCompatCustomView")
public class RecyclingImageView extends ImageView{

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclingImageView(Context context) {
        super(context);
    }

    /**
     * Recursion reaches nested layers; for a LayerDrawable with two LoadedImage layers, both get
     * the same flag.
     */
    private static void setRecycleFlag(Drawable d, boolean value) {
        if (d instanceof LoadedImage) {
            ((LoadedImage) d).setDisplayed(value);
        } else if (d instanceof LayerDrawable) {
            LayerDrawable ld = (LayerDrawable) d;
            int n = ld.getNumberOfLayers();
            for (int i = 0; i < n; i++) {
                setRecycleFlag(ld.getDrawable(i), value);
            }
        }
    }

    @Override public void setImageDrawable(Drawable drawable) {
        // The current drawable has to be read before super replaces it.
        Drawable previousDrawable = getDrawable();
        super.setImageDrawable(drawable);

        // Mark the new drawable as displayed and the previous one as no longer displayed.
        setRecycleFlag(drawable, true);
        setRecycleFlag(previousDrawable, false);
    }

    @Override public void setImageResource(int resId) {
        Drawable previousDrawable = getDrawable();
        super.setImageResource(resId);
        // Only the outgoing drawable is cleared; the drawable loaded from the resource is not
        // flagged.
        setRecycleFlag(previousDrawable, false);
    }

}
