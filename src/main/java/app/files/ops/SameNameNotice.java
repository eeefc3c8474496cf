package app.files.ops;

import app.backup.crypto.AppUtils;
import app.res.StringRes;

/**
 * Shown when the first selected item already lies in the target folder.
 */
class SameNameNotice implements Runnable {

    final CopyTask task;

    SameNameNotice(CopyTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AppUtils.showErrorToast(StringRes.sameFolderError);
    }
}
