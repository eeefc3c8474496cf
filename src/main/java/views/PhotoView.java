/*
 * Shows one photo through its own image matrix. The EXIF angle and the user's rotation add up to
 * one turn, the photo is fitted to the view and then multiplied by zoom, and the pan is clamped so
 * no edge enters the view. Gestures, rotation, new drawables and size changes each change zoom,
 * pan or angle, then rebuild the matrix through updateMatrix.
 */
package views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import customview.RecyclingImageView;

/**
 * A viewer page for one photo: fitted to the view, turned by its EXIF orientation plus the user's
 * rotation, zoomed by pinch or double tap and panned while zoomed. A single tap is a click.
 */
public class PhotoView extends RecyclingImageView {
	static final float MAX_ZOOM = 5f;
	static final float DOUBLE_TAP_ZOOM = 2.5f;

	int exifOrientation;
	int rotation;
	/**
	 * Factor over the fitted size, kept between 1 and MAX_ZOOM; the pan fields are view-pixel
	 * offsets from the centred position.
	 */
	float zoom = 1f;
	float panX;
	float panY;
	ScaleGestureDetector scaleDetector;
	GestureDetector gestureDetector;

	public PhotoView(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the product: at zoom 4, a factor of 1.5 gives 6, which is stored as 5.
				zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
				updateMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoom = zoom > 1f ? 1f : DOUBLE_TAP_ZOOM;
				panX = 0;
				panY = 0;
				updateMatrix();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (zoom <= 1f) {
					return false;
				}
				// The distances are the old position minus the new, so subtracting them moves the
				// photo with the finger; updateMatrix then clamps the result.
				panX -= distanceX;
				panY -= distanceY;
				updateMatrix();
				return true;
			}
		});
	}

	public int getExifOrientation() {
		return exifOrientation;
	}

	public void setExifOrientation(int degrees) {
		exifOrientation = degrees;
		updateMatrix();
	}

	/**
	 * Turns the photo by a multiple of 90 degrees; the zoom is reset.
	 */
	public void rotateBy(int degrees) {
		// Normalised to 0..359, e.g. 0 plus -90 gives 270.
		rotation = ((rotation + degrees) % 360 + 360) % 360;
		refresh();
	}

	/**
	 * Fits the photo to the view again, e.g. after the view changed its size.
	 */
	public void refresh() {
		zoom = 1f;
		panX = 0;
		panY = 0;
		updateMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		refresh();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// While zoomed the pager must not take the drag, so the photo can be panned.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(zoom > 1f);
		}
		// Always consumes the event, so the detectors keep getting the rest of the gesture.
		return true;
	}

	void updateMatrix() {
		Drawable drawable = getDrawable();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		if (drawable == null || viewWidth == 0 || viewHeight == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			// Until layout is done and the drawable has a size, the matrix is left as it was; the
			// refresh from onSizeChanged or setImageDrawable rebuilds it later.
			return;
		}
		int degrees = (exifOrientation + rotation) % 360;
		float width = drawable.getIntrinsicWidth();
		float height = drawable.getIntrinsicHeight();
		boolean turned = degrees % 180 != 0;
		float shownWidth = turned ? height : width;
		float shownHeight = turned ? width : height;
		float scale = Math.min(viewWidth / shownWidth, viewHeight / shownHeight) * zoom;

		// The pan stops where an edge of the photo would come inside the view.
		float maxPanX = Math.max(0, (shownWidth * scale - viewWidth) / 2);
		// E.g. a 4000x3000 photo at 90 degrees in a 1080x1920 view is shown as 3000x4000 at scale
		// 0.36, so it cannot pan. At zoom 2.5 it is 2700x3600 and may pan 810 to each side and 840
		// up or down.
		float maxPanY = Math.max(0, (shownHeight * scale - viewHeight) / 2);
		panX = Math.max(-maxPanX, Math.min(maxPanX, panX));
		panY = Math.max(-maxPanY, Math.min(maxPanY, panY));

		Matrix matrix = new Matrix();
		// The order matters: centre the photo on the origin, turn it about its centre, scale it,
		// then move that centre to the view's centre plus the pan.
		matrix.postTranslate(-width / 2, -height / 2);
		matrix.postRotate(degrees);
		matrix.postScale(scale, scale);
		matrix.postTranslate(viewWidth / 2f + panX, viewHeight / 2f + panY);
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
	}
}
