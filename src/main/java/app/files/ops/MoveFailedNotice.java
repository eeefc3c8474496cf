/*
 * Shows the missing-file toast when the single selected item of a move does not exist on disk.
 */
package app.files.ops;

import co.caldeto.photogallery.R;
import app.backup.crypto.AppUtils;

class MoveFailedNotice implements Runnable {

    final MoveTask task;

    MoveFailedNotice(MoveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AppUtils.showErrorToast(R.string.fileMissingError);
    }
}
