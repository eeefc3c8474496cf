package app.files.ops;

import co.caldeto.photogallery.R;
import app.backup.crypto.AppUtils;

/**
 * After a copy, clears the selection; the activity refresh is skipped when the adapter has no root
 * view.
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
        if (task.adapter.rootView != null) {
            task.adapter.mainActivity.refreshView();
        }
    }
}
