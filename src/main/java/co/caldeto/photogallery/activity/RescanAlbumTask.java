/*
 * Runs a rescan of one album's folder through MediaHelper with the activity's album listener. The
 * scan's completion callback then posts a reload of that album to the UI thread. The task keeps
 * the activity and album it was built with, so every run works on those same two objects.
 */
package co.caldeto.photogallery.activity;

import app.storage.records.Album;
import app.backup.crypto.MediaHelper;

// Rescans the album and reloads it if it is still the one on top of the stack.
class RescanAlbumTask implements Runnable {

    final MainActivity activity;
    final Album album;

    RescanAlbumTask(MainActivity activity, Album album) {
        this.activity = activity;
        this.album = album;
    }

    @Override
    public void run() {
        MediaHelper.scanFolderContents(album, true, activity.createAlbumListener(), new Runnable() {
            @Override public void run() {
                // Posting to the root view makes the reload run on the UI thread.
                activity.rootView.post(new Runnable() {
                    @Override public void run() {
                        // The user may have left or switched albums during the scan. Reload only
                        // if this album is still on top; an empty stack means nothing is open.
                        if (activity.albumStack.isEmpty()) return;
                        // The top of the stack is its last element; the cast is needed because the
                        // stack's elements are read as plain objects.
                        Album current = (Album) activity.albumStack.get(activity.albumStack.size() - 1);
                        if (current.id.equals(album.id)) {
                            activity.loadAlbumContents(album);
                        }
                    }
                });
            }
        });
    }
}
