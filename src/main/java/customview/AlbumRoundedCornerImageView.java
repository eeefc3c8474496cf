/*
 * Draws the image clipped to a rounded rectangle the size of the view. One path is reset and
 * rebuilt on every draw, before the inherited image drawing runs.
 */
package customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

public class AlbumRoundedCornerImageView extends RecyclingImageView {

    /**
     * The radius is in canvas pixels and is not scaled for screen density.
     */
    private float cornerRadius = 18;
    private Path path;
    private RectF rect;

    public AlbumRoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPath();
    }

    private void initPath() {
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        path.reset();
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // The clip has to be set before super.onDraw so the image is never painted outside the
        // rounded corners.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

}
