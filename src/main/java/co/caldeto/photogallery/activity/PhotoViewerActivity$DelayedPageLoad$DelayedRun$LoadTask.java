/*
 * Background stage of a delayed page load. It loads the item's image with loadItemBitmap, then
 * hands the result to ApplyBitmap, which is posted to the main thread.
 */
package co.caldeto.photogallery.activity;

import app.backup.crypto.LoadedImage;

class PhotoViewerActivity$DelayedPageLoad$DelayedRun$LoadTask implements Runnable {

    final PhotoViewerActivity$DelayedPageLoad$DelayedRun delayedRun;

    PhotoViewerActivity$DelayedPageLoad$DelayedRun$LoadTask(PhotoViewerActivity$DelayedPageLoad$DelayedRun delayedRun) {
        this.delayedRun = delayedRun;
    }

    @Override
    public void run() {
        PhotoViewerActivity$DelayedPageLoad delayedPageLoad = delayedRun.delayedPageLoad;
        LoadedImage image = delayedPageLoad.activity.loadItemBitmap(delayedPageLoad.item);
        // View.post queues ApplyBitmap on the main thread, where the image view may be changed.
        // ApplyBitmap tests for null, so a null load result is simply not shown.
        delayedRun.delayedPageLoad.activity.backButton.post(new PhotoViewerActivity$DelayedPageLoad$DelayedRun$LoadTask$ApplyBitmap(this, image));
    }
}
