/*
 * Shows the generic operation-failed toast when a copy throws anything other than a
 * FileAccessException.
 */
package app.files.ops;

import co.caldeto.photogallery.R;
import app.backup.crypto.AppUtils;

class CopyFailureNotice implements Runnable {

    final CopyTask task;

    CopyFailureNotice(CopyTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AppUtils.showErrorToast(R.string.operationFailed);
    }
}
