/*
 * Shows the same-folder toast when a copied file's absolute source and target paths turn out to be
 * equal.
 */
package app.files.ops;

import co.caldeto.photogallery.R;
import app.backup.crypto.AppUtils;

class SameLocationNotice implements Runnable {

    final CopyTask task;

    SameLocationNotice(CopyTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AppUtils.showErrorToast(R.string.sameFolderError);
    }
}
