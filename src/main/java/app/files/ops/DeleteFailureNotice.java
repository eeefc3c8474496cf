package app.files.ops;

import co.caldeto.photogallery.R;
import app.backup.crypto.AppUtils;

/**
 * Generic failure toast for any unexpected exception during the restore.
 */
class DeleteFailureNotice implements Runnable {

    final DeleteTask task;

    DeleteFailureNotice(DeleteTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AppUtils.showErrorToast(R.string.operationFailed);
    }
}
