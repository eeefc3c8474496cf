/*
 * Hands the given items to MediaHelper.restoreFromTrash and reports back by posting to the trash
 * activity's root view. A success posts DeleteDoneRefresh; a FileAccessException leaves
 * DeleteRetryAction in pendingAction and posts DeleteErrorDialog; any other exception posts
 * DeleteFailureNotice. The finally block dismisses the progress dialog on every path.
 */
package app.files.ops;

import app.storage.errors.FileAccessException;
import app.backup.crypto.MediaHelper;
import strings.StringDecoder;

import android.app.ProgressDialog;

import java.util.List;

class DeleteTask implements Runnable {

    final PhotoGridAdapter adapter;
    /**
     * A raw List passed straight to MediaHelper; the retry and the refresh use this same list.
     */
    final List items;
    final ProgressDialog dialog;

    DeleteTask(PhotoGridAdapter adapter, List items, ProgressDialog dialog) {
        this.adapter = adapter;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            MediaHelper.restoreFromTrash(items);
            adapter.trashActivity.rootView.post(new DeleteDoneRefresh(this));
        } catch (FileAccessException storageError) {
            adapter.trashActivity.pendingAction = new DeleteRetryAction(this);
            adapter.trashActivity.rootView.post(new DeleteErrorDialog(this, storageError));
        } catch (Exception generic) {
            AppLog.logger.error(StringDecoder.decode(-45383626802702L), generic);
            adapter.trashActivity.rootView.post(new DeleteFailureNotice(this));
        } finally {
            adapter.trashActivity.rootView.post(new DismissDeleteDialog(this));
        }
    }
}
