/*
 * Starts a three-stage page load. After a fixed delay, DelayedRun is posted; it queues LoadTask on
 * the IO executor, and LoadTask's ApplyBitmap sets the image on the page view at index back on the
 * main thread. The cancelled flag inherited from CancellableTask is checked at the first and the
 * last stage.
 */
package co.caldeto.photogallery.activity;

import app.storage.records.DownloadTask;

/**
 * Loads the image of an item after a delay unless the task was cancelled meanwhile
 */
class PhotoViewerActivity$DelayedPageLoad extends PhotoViewerActivity.CancellableTask {

    final PhotoViewerActivity activity;
    final DownloadTask item;
    final int index;

    PhotoViewerActivity$DelayedPageLoad(PhotoViewerActivity activity, DownloadTask item, int index) {
        // The qualified superclass constructor call binds the inner CancellableTask to this
        // activity instance.
        activity.super();
        this.activity = activity;
        this.item = item;
        this.index = index;
    }

    @Override
    public void run() {
        // The delay is 1800 ms, and posting through counterText makes DelayedRun run on the main
        // thread's queue.
        activity.counterText.postDelayed(new PhotoViewerActivity$DelayedPageLoad$DelayedRun(this), 1800L);
    }
}
