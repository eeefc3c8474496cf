/*
 * Runs one page load for the photo adapter: it fills items starting at nextPageStart through the
 * media helper, then posts a list refresh through the row's view. On any exception it restores the
 * adapter's load marker instead of refreshing.
 */
package app.files.ops;

import app.backup.crypto.MediaHelper;

/**
 * Loads the next page of photo rows in the background and refreshes the list when done. On
 * failure the adapter's next load position goes back, so a later bind asks for the page again.
 */
class PhotoThumbnailTask implements Runnable {
    final PhotoGridAdapter adapter;
    final int nextPageStart;
    final PhotoGridAdapter.PhotoViewHolder holder;
    final int previousNextLoad;

    PhotoThumbnailTask(PhotoGridAdapter adapter, int nextPageStart, PhotoGridAdapter.PhotoViewHolder holder, int previousNextLoad) {
        this.adapter = adapter;
        this.nextPageStart = nextPageStart;
        this.holder = holder;
        this.previousNextLoad = previousNextLoad;
    }

    @Override
    public void run() {
        try {
            MediaHelper.hydrateRange(nextPageStart, adapter.items, adapter.pageSize);
            // Adapter changes must be announced on the UI thread, so the refresh is posted through
            // the row view rather than called from this thread.
            holder.root.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // For example, if the marker moved from 20 to 40 when this page was requested, it goes
            // back to 20, so the next bind requests the page again.
            adapter.nextLoadPosition = previousNextLoad;
            PhotoGridAdapter.logger.error("Loading a page of photos failed", e);
        }
    }
}
