/*
 * Keeps the encoded bytes of one image in memory, so the image can be read twice: first for its
 * size only, then for its pixels. setInput must run before getWidth or decodeScaled, because both
 * use what it stored.
 */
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
			// The stream is read to its end in 16 KiB chunks and is not closed here, so the caller
			// still owns it.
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
		 * The first frame, subsampled by powers of two only while it stays wider than minWidth,
		 * which keeps the memory near the size asked for: half the width or less gives the frame
		 * at full size.
		 */
		public Bitmap decodeScaled(int minWidth) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// Example: width 4000, minWidth 1000: 4000/2 = 2000 > 1000 sets the sample to 2, then
			// 4000/4 = 1000 is not greater, so the frame comes out 2000 wide.
			while (bounds.outWidth / (options.inSampleSize * 2) > minWidth) {
				options.inSampleSize *= 2;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}
	}
}
