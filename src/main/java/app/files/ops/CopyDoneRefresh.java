package app.files.ops;

import co.caldeto.photogallery.R;
import app.backup.crypto.AppUtils;

/**
 * After a copy, clears the selection; the date-grouped timeline, which the copies join, is rebuilt
 * too.
 */
class CopyDoneRefresh implements Runnable {

    final CopyTask task;

    CopyDoneRefresh(CopyTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AppUtils.showInfoToast(R.string.copyDone);
        task.adapter.clearSelection();
        if (task.adapter.dateGrouping != null) {
            task.adapter.mainActivity.reloadAlbumGrid();
        }
    }
}
