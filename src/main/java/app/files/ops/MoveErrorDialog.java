/*
 * Posted after a move hits an access error; asks MediaHelper to request access for the file and
 * external flag chosen in MoveTask's catch block.
 */
package app.files.ops;

import app.backup.crypto.MediaHelper;

import java.io.File;

class MoveErrorDialog implements Runnable {

    final MoveTask task;
    final File file;
    final boolean requiresSaf;

    MoveErrorDialog(MoveTask task, File file, boolean requiresSaf) {
        this.task = task;
        this.file = file;
        this.requiresSaf = requiresSaf;
    }

    @Override
    public void run() {
        MediaHelper.requestFileAccess(file, requiresSaf, task.adapter.mainActivity);
    }
}
