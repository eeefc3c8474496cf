package app.files.ops;

import app.backup.crypto.AppUtils;
import app.res.StringRes;

/**
 * Generic failure toast for any unexpected exception during the move.
 */
class MoveFailureNotice implements Runnable {

    final MoveTask task;

    MoveFailureNotice(MoveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AppUtils.showErrorToast(StringRes.operationFailed);
    }
}
