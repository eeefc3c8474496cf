/*
 * Shows the same-folder toast when a move's first selected item already lives in the destination
 * album.
 */
package app.files.ops;

import co.caldeto.photogallery.R;
import app.backup.crypto.AppUtils;

class MoveSameLocationNotice implements Runnable {

    final MoveTask task;

    MoveSameLocationNotice(MoveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AppUtils.showErrorToast(R.string.sameFolderError);
    }
}
