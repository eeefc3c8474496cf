package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding of the images that the viewer shows frame by frame.
 */
public class ImageCodec {

	/**
	 * Reads a whole encoded image once, then reports its size and decodes its first frame.
	 */
	public static class ImageDecoder {
		byte[] data;
		BitmapFactory.Options bounds;

		public void setInput(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[16 * 1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			data = out.toByteArray();
			bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
		}

		public int getWidth() {
			return bounds.outWidth;
		}

		/**
		 * The first frame, scaled to targetWidth with the aspect ratio kept. Subsampling during
		 * the decode keeps the memory near the size asked for.
		 */
		public Bitmap decodeScaled(int targetWidth) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			while (bounds.outWidth / (options.inSampleSize * 2) >= targetWidth) {
				options.inSampleSize *= 2;
			}
			Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if (decoded == null || decoded.getWidth() == targetWidth || targetWidth <= 0) {
				return decoded;
			}
			int targetHeight = Math.max(1, Math.round(decoded.getHeight() * (float) targetWidth / decoded.getWidth()));
			Bitmap scaled = Bitmap.createScaledBitmap(decoded, targetWidth, targetHeight, true);
			if (scaled != decoded) {
				decoded.recycle();
			}
			return scaled;
		}
	}
}
