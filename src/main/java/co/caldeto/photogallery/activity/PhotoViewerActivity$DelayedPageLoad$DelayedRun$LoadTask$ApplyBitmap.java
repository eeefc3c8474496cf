/*
 * Runs on the main thread as the last stage of a delayed page load. It puts the loaded image into
 * the activity's page view at the load's index, unless the load was cancelled or the image is
 * missing or invalid.
 */
package co.caldeto.photogallery.activity;

import android.widget.ImageView;

import app.backup.crypto.LoadedImage;

class PhotoViewerActivity$DelayedPageLoad$DelayedRun$LoadTask$ApplyBitmap implements Runnable {

    final PhotoViewerActivity$DelayedPageLoad$DelayedRun$LoadTask loadTask;
    final LoadedImage image;

    PhotoViewerActivity$DelayedPageLoad$DelayedRun$LoadTask$ApplyBitmap(PhotoViewerActivity$DelayedPageLoad$DelayedRun$LoadTask loadTask, LoadedImage image) {
        this.loadTask = loadTask;
        this.image = image;
    }

    @Override
    public void run() {
        PhotoViewerActivity$DelayedPageLoad delayedPageLoad = loadTask.delayedRun.delayedPageLoad;
        // Cancellation is checked again here, after loading, so a page load cancelled while its
        // image was loading still leaves the view untouched. The null test comes first so that
        // isValid is never called on a null image.
        if (!delayedPageLoad.cancelled && image != null && image.isValid()) {
            ((ImageView) delayedPageLoad.activity.pageViews[delayedPageLoad.index]).setImageDrawable(image);
        }
    }

}
