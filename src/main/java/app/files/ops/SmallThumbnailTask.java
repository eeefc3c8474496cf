/*
 * Rebuilds one photo's thumbnail off the UI thread and stores it in the adapter's cache under the
 * row id. It then posts the image to the row, but only if the holder is still bound to the same
 * position.
 */
package app.files.ops;

import android.graphics.Bitmap;

import app.backup.crypto.LoadedImage;
import app.storage.records.DownloadTask;

/**
 * Rebuilds a photo's thumbnail whose stored bytes are too small to be a picture. The new image is
 * cached and shown, provided the row still shows the same position.
 */
class SmallThumbnailTask implements Runnable {
    final PhotoGridAdapter adapter;
    final DownloadTask photo;
    final PhotoGridAdapter.PhotoViewHolder holder;
    final int position;

    SmallThumbnailTask(PhotoGridAdapter adapter, DownloadTask photo, PhotoGridAdapter.PhotoViewHolder holder, int position) {
        this.adapter = adapter;
        this.photo = photo;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void run() {
        Bitmap thumb = adapter.loadThumbnail(photo);
        // No bitmap means nothing is cached or shown, and the row keeps its current image.
        if (thumb == null) {
            return;
        }
        final LoadedImage image = new LoadedImage(thumb, adapter.context);
        adapter.thumbnailCache.put(photo.rowId, image);
        holder.root.post(new Runnable() {
            @Override
            public void run() {
                // Holders are recycled while scrolling. If this one now shows another position, or
                // none (NO_POSITION), the image is only kept in the cache for a later bind.
                if (holder.getBindingAdapterPosition() == position) {
                    holder.thumbnail.setImageDrawable(image);
                }
            }
        });
    }
}
