/*
 * On the UI thread after DeleteTask's MediaHelper call succeeds: drops the items from the adapter,
 * clears the selection, then shows the done toast.
 */
package app.files.ops;

import co.caldeto.photogallery.R;
import app.backup.crypto.AppUtils;

class DeleteDoneRefresh implements Runnable {

    final DeleteTask task;

    DeleteDoneRefresh(DeleteTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.adapter.removeItems(task.items);
        task.adapter.clearSelection();
        AppUtils.showInfoToast(R.string.deleteDone);
    }
}
