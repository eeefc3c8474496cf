/*
 * Looks up the item at index in the activity's items list and loads its image with loadPageBitmap.
 * It then posts ApplyItemBitmap to the main thread to show the image on the page view with that
 * same index.
 */
package co.caldeto.photogallery.activity;

import app.storage.records.DownloadTask;

import app.backup.crypto.LoadedImage;

/**
 * Loads the image of the item at the given position and shows it on its page
 */
class PhotoViewerActivity$LoadAtIndex implements Runnable {

    final PhotoViewerActivity activity;
    final int index;

    PhotoViewerActivity$LoadAtIndex(PhotoViewerActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        // The one index picks both the item and the page view, so items and pageViews must line up
        // position by position.
        LoadedImage image = activity.loadPageBitmap((DownloadTask) activity.items.get(index));
        activity.backButton.post(new PhotoViewerActivity$LoadAtIndex$ApplyItemBitmap(this, image));
    }
}
