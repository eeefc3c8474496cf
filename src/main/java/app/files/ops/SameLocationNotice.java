package app.files.ops;

import app.backup.crypto.AppUtils;
import app.res.StringRes;

/**
 * Shown when one file's source and target resolve to the same path.
 */
class SameLocationNotice implements Runnable {

    final CopyTask task;

    SameLocationNotice(CopyTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AppUtils.showErrorToast(StringRes.sameFolderError);
    }
}
