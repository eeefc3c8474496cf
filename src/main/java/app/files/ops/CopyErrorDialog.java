/*
 * Posted to the UI after a copy hits a FileAccessException; passes the failing file and its
 * external flag to MediaHelper so the main activity can request access to it.
 */
package app.files.ops;

import app.storage.errors.FileAccessException;
import app.backup.crypto.MediaHelper;

class CopyErrorDialog implements Runnable {

    final CopyTask task;
    final FileAccessException error;

    CopyErrorDialog(CopyTask task, FileAccessException error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        MediaHelper.requestFileAccess(error.getFile(), error.isExternal(), task.adapter.mainActivity);
    }
}
