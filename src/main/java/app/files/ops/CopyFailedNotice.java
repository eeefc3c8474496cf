package app.files.ops;

import app.backup.crypto.AppUtils;
import app.res.StringRes;

/**
 * Shown only when the single selected file is missing or a directory.
 */
class CopyFailedNotice implements Runnable {

    final CopyTask task;

    CopyFailedNotice(CopyTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AppUtils.showErrorToast(StringRes.fileMissingError);
    }
}
