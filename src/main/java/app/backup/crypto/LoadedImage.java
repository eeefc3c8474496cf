package app.backup.crypto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A decoded image that counts where it is in use: shown by a RecyclingImageView or held by a
 * ThumbnailCache. Once it has been shown and is neither shown nor cached any more, its bitmap is
 * recycled. The bitmap may be null when decoding failed.
 */
public class LoadedImage extends BitmapDrawable {
	int displayCount;
	int cacheCount;
	boolean hasBeenDisplayed;

	public LoadedImage(Bitmap bitmap, Context context) {
		super(context.getResources(), bitmap);
	}

	public void setDisplayed(boolean displayed) {
		synchronized (this) {
			if (displayed) {
				displayCount++;
				hasBeenDisplayed = true;
			} else {
				displayCount--;
			}
		}
		recycleIfUnused();
	}

	void setCached(boolean cached) {
		synchronized (this) {
			if (cached) {
				cacheCount++;
			} else {
				cacheCount--;
			}
		}
		recycleIfUnused();
	}

	private synchronized void recycleIfUnused() {
		if (displayCount <= 0 && cacheCount <= 0 && hasBeenDisplayed && isValid()) {
			getBitmap().recycle();
		}
	}

	/**
	 * True while there is a bitmap that has not been recycled.
	 */
	public synchronized boolean isValid() {
		Bitmap bitmap = getBitmap();
		return bitmap != null && !bitmap.isRecycled();
	}

	/**
	 * A page needs loading again unless its image still holds a usable bitmap.
	 */
	public boolean isLoaded() {
		return isValid();
	}
}
