package app.backup.crypto;

import android.util.LruCache;

/**
 * Decoded thumbnails keyed by record id, bounded to an eighth of the heap. getInstance() is the
 * cache the grids share; create() makes a private one.
 */
public class ThumbnailCache {
	private static ThumbnailCache instance;

	final LruCache<Long, LoadedImage> cache;

	ThumbnailCache() {
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<Long, LoadedImage>(maxKb) {
			@Override
			protected int sizeOf(Long key, LoadedImage image) {
				return image.isValid() ? Math.max(1, image.getBitmap().getByteCount() / 1024) : 1;
			}

			@Override
			protected void entryRemoved(boolean evicted, Long key, LoadedImage oldImage, LoadedImage newImage) {
				oldImage.setCached(false);
			}
		};
	}

	public static synchronized ThumbnailCache getInstance() {
		if (instance == null) {
			instance = new ThumbnailCache();
		}
		return instance;
	}

	public static ThumbnailCache create() {
		return new ThumbnailCache();
	}

	public LoadedImage get(long id) {
		return cache.get(id);
	}

	public void put(long id, LoadedImage image) {
		image.setCached(true);
		cache.put(id, image);
	}

	/**
	 * Drops the entry, so the next lookup decodes the record's current thumbnail.
	 */
	public void invalidate(long id) {
		cache.remove(id);
	}
}
