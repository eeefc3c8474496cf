/*
 * Shows the generic operation-failed toast when a move throws anything other than an access or
 * security error.
 */
package app.files.ops;

import co.caldeto.photogallery.R;
import app.backup.crypto.AppUtils;

class MoveFailureNotice implements Runnable {

    final MoveTask task;

    MoveFailureNotice(MoveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AppUtils.showErrorToast(R.string.operationFailed);
    }
}
