/*
 * Runs once the delay has passed. Unless the page load was cancelled meanwhile, it queues the
 * image load on the shared IO executor.
 */
package co.caldeto.photogallery.activity;

import app.backup.crypto.MediaHelper;

class PhotoViewerActivity$DelayedPageLoad$DelayedRun implements Runnable {

    final PhotoViewerActivity$DelayedPageLoad delayedPageLoad;

    PhotoViewerActivity$DelayedPageLoad$DelayedRun(PhotoViewerActivity$DelayedPageLoad delayedPageLoad) {
        this.delayedPageLoad = delayedPageLoad;
    }

    @Override
    public void run() {
        // A cancel that arrives after this check is caught later by ApplyBitmap.
        if (!delayedPageLoad.cancelled) {
            MediaHelper.getIoExecutor().execute(new PhotoViewerActivity$DelayedPageLoad$DelayedRun$LoadTask(this));
        }
    }
}
