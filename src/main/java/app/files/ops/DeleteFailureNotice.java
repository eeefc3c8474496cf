package app.files.ops;

import app.backup.crypto.AppUtils;
import app.res.StringRes;

/**
 * Generic failure toast for any unexpected exception during the delete.
 */
class DeleteFailureNotice implements Runnable {

    final DeleteTask task;

    DeleteFailureNotice(DeleteTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AppUtils.showErrorToast(StringRes.operationFailed);
    }
}
