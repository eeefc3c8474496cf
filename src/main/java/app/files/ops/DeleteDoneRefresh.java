package app.files.ops;

import app.backup.crypto.AppUtils;
import app.res.StringRes;

/**
 * Removes the processed items from the adapter, then clears the selection.
 */
class DeleteDoneRefresh implements Runnable {

    final DeleteTask task;

    DeleteDoneRefresh(DeleteTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.adapter.removeItems(task.items);
        task.adapter.clearSelection();
        AppUtils.showInfoToast(StringRes.deleteDone);
    }
}
