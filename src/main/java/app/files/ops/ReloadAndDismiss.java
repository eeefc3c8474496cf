/*
 * Runs the adapter's deletePhotos on the action's items, logs any exception instead of rethrowing
 * it, and dismisses the progress dialog in finally whether or not the delete failed.
 */
package app.files.ops;

import strings.StringDecoder;

import android.app.ProgressDialog;

class ReloadAndDismiss implements Runnable {

    final StorageAccessAction action;
    final ProgressDialog dialog;

    ReloadAndDismiss(StorageAccessAction action, ProgressDialog dialog) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            action.adapter.deletePhotos(action.items);
        } catch (Exception exc) {
            AppLog.logger.error(StringDecoder.decode(-44954130073102L), exc);
        } finally {
            dialog.dismiss();
        }
    }
}
