package app.files.ops;

import co.caldeto.photogallery.R;
import app.backup.crypto.AppUtils;

/**
 * After a move, moved items leave the adapter only when it shows a folder, not the timeline.
 */
class MoveDoneRefresh implements Runnable {

    final MoveTask task;

    MoveDoneRefresh(MoveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AppUtils.showInfoToast(R.string.moveDone);
        if (task.adapter.dateGrouping == null) {
            task.adapter.removeItems(task.adapter.selectedItems.keySet());
        }
        task.adapter.clearSelection();
    }
}
