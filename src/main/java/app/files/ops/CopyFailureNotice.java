package app.files.ops;

import app.backup.crypto.AppUtils;
import app.res.StringRes;

/**
 * Generic failure toast for any unexpected exception during the copy.
 */
class CopyFailureNotice implements Runnable {

    final CopyTask task;

    CopyFailureNotice(CopyTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AppUtils.showErrorToast(StringRes.operationFailed);
    }
}
