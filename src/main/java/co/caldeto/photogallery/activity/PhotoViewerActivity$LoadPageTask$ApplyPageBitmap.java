/*
 * Main-thread stage of LoadPageTask. It sets the loaded image on the page view at position and
 * skips a null or invalid image, so a failed load leaves the view as it was.
 */
package co.caldeto.photogallery.activity;

import android.widget.ImageView;

import app.backup.crypto.LoadedImage;

class PhotoViewerActivity$LoadPageTask$ApplyPageBitmap implements Runnable {

    final PhotoViewerActivity$LoadPageTask loadPageTask;
    final LoadedImage image;

    PhotoViewerActivity$LoadPageTask$ApplyPageBitmap(PhotoViewerActivity$LoadPageTask loadPageTask, LoadedImage image) {
        this.loadPageTask = loadPageTask;
        this.image = image;
    }

    @Override
    public void run() {
        if (image != null && image.isValid()) {
            ((ImageView) loadPageTask.activity.pageViews[loadPageTask.position]).setImageDrawable(image);
        }
    }
}
