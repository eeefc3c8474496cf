/*
 * Main-thread stage of LoadAtIndex. It puts the loaded image into the page view at the same index
 * when the image is valid.
 */
package co.caldeto.photogallery.activity;

import android.widget.ImageView;

import app.backup.crypto.LoadedImage;

class PhotoViewerActivity$LoadAtIndex$ApplyItemBitmap implements Runnable {

    final PhotoViewerActivity$LoadAtIndex loadAtIndex;
    final LoadedImage image;

    PhotoViewerActivity$LoadAtIndex$ApplyItemBitmap(PhotoViewerActivity$LoadAtIndex loadAtIndex, LoadedImage image) {
        this.loadAtIndex = loadAtIndex;
        this.image = image;
    }

    @Override
    public void run() {
        // There is no cancellation check on this path, so the image is applied whenever it is
        // valid.
        if (image.isValid()) {
            ((ImageView) loadAtIndex.activity.pageViews[loadAtIndex.index]).setImageDrawable(image);
        }
    }

}
