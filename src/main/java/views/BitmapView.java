/*
 * Shows an image that may animate: setSource buffers the whole stream and tries it as a Movie,
 * then as a Bitmap. onDraw paints whichever one decoded, centred, fitted and turned by
 * rotationDegrees. A running Movie keeps requesting frames, and its time counts from setSource, so
 * each new source starts its loop over.
 */
package views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A viewer page for an animated image. The source plays in a loop, fitted to the view and turned
 * by the rotation. A source that does not decode as an animation is shown as a still image.
 */
public class BitmapView extends ImageView {
	/**
	 * After setSource at most one of movie and still is non-null; when both are null, nothing is
	 * drawn.
	 */
	Movie movie;
	Bitmap still;
	long movieStart;
	int rotationDegrees;

	public BitmapView(Context context) {
		super(context);
		// Movie frames are drawn in software.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * Reads and closes the stream, replacing any earlier source.
	 */
	public void setSource(InputStream in) throws IOException {
		byte[] data;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[16 * 1024];
			int read;
			// Reads in 16 KiB chunks until the end of the stream. If a read throws, the finally
			// still closes the stream and the earlier source stays, because release runs only
			// after reading.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			data = out.toByteArray();
		} finally {
			in.close();
		}
		release();
		movie = Movie.decodeByteArray(data, 0, data.length);
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			movie = null;
			// still may also be null when neither decoder accepts the bytes; onDraw then sees a
			// zero size and draws nothing.
			still = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		movieStart = SystemClock.uptimeMillis();
		invalidate();
	}

	/**
	 * Drops the source; the page is empty until setSource is called again.
	 */
	public void release() {
		movie = null;
		still = null;
		invalidate();
	}

	/**
	 * The frame on screen now, or null without a source.
	 */
	public Bitmap getBitmap() {
		if (still != null) {
			return still;
		}
		if (movie == null) {
			return null;
		}
		Bitmap frame = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
		movie.setTime(currentTime());
		movie.draw(new Canvas(frame), 0, 0);
		return frame;
	}

	public int getRotationDegrees() {
		return rotationDegrees;
	}

	public void setRotationDegrees(int degrees) {
		// Keeps the angle in 0..359 for negative input too: -90 gives 270, and 450 gives 90.
		rotationDegrees = (degrees % 360 + 360) % 360;
		invalidate();
	}

	private int currentTime() {
		int duration = movie.duration();
		// Loops over the duration: 2350 ms after setSource, a 1000 ms movie gets frame time 350; a
		// zero duration always shows frame 0.
		return duration > 0 ? (int) ((SystemClock.uptimeMillis() - movieStart) % duration) : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = movie != null ? movie.width() : still != null ? still.getWidth() : 0;
		int height = movie != null ? movie.height() : still != null ? still.getHeight() : 0;
		if (width == 0 || height == 0 || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		boolean turned = rotationDegrees % 180 != 0;
		// With a quarter turn the source's width lies along the view's height; e.g. a 200x100
		// movie at 90 degrees in a 400x400 view gets scale min(400/100, 400/200) = 2.
		float scale = Math.min(getWidth() / (float) (turned ? height : width), getHeight() / (float) (turned ? width : height));

		canvas.save();
		canvas.translate(getWidth() / 2f, getHeight() / 2f);
		canvas.rotate(rotationDegrees);
		canvas.scale(scale, scale);
		canvas.translate(-width / 2f, -height / 2f);
		if (movie != null) {
			movie.setTime(currentTime());
			movie.draw(canvas, 0, 0);
		} else {
			canvas.drawBitmap(still, 0, 0, null);
		}
		canvas.restore();

		if (movie != null && movie.duration() > 0) {
			postInvalidateOnAnimation();
		}
	}
}
