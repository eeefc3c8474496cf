/*
 * Shows the same-folder toast when the copy's first selected item already sits in the destination
 * album.
 */
package app.files.ops;

import co.caldeto.photogallery.R;
import app.backup.crypto.AppUtils;

class SameNameNotice implements Runnable {

    final CopyTask task;

    SameNameNotice(CopyTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AppUtils.showErrorToast(R.string.sameFolderError);
    }
}
