package app.files.ops;

import app.backup.crypto.AppUtils;
import app.res.StringRes;

/**
 * Shown when the selection already lies in the chosen album's folder.
 */
class MoveSameLocationNotice implements Runnable {

    final MoveTask task;

    MoveSameLocationNotice(MoveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AppUtils.showErrorToast(StringRes.sameFolderError);
    }
}
