/*
 * Posted after DeleteTask hits a FileAccessException; passes the error's file and external flag to
 * MediaHelper, with the trash activity rather than the main activity as host.
 */
package app.files.ops;

import app.storage.errors.FileAccessException;
import app.backup.crypto.MediaHelper;

class DeleteErrorDialog implements Runnable {

    final DeleteTask task;
    final FileAccessException error;

    DeleteErrorDialog(DeleteTask task, FileAccessException error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        MediaHelper.requestFileAccess(error.getFile(), error.isExternal(), task.adapter.trashActivity);
    }
}
