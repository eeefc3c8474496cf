/*
 * Loads the image for an item captured when the task was made, rather than one read from the items
 * list at run time. It then posts ApplyPageBitmap to put the image in the page view at position.
 */
package co.caldeto.photogallery.activity;

import app.storage.records.DownloadTask;

import app.backup.crypto.LoadedImage;

/**
 * Loads the image of an item in the background and shows it on its page
 */
class PhotoViewerActivity$LoadPageTask implements Runnable {

    final PhotoViewerActivity activity;
    final DownloadTask item;
    final int position;

    PhotoViewerActivity$LoadPageTask(PhotoViewerActivity activity, DownloadTask item, int position) {
        this.activity = activity;
        this.item = item;
        this.position = position;
    }

    @Override
    public void run() {
        LoadedImage image = activity.loadPageBitmap(item);
        // Posting through backButton moves the view update onto the main thread.
        activity.backButton.post(new PhotoViewerActivity$LoadPageTask$ApplyPageBitmap(this, image));
    }
}
