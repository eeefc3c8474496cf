package app.files.ops;

/**
 * Stored as pendingAction after a storage error and carries the same album id.
 */
class CopyRetryAction implements Runnable {

    final CopyTask task;

    CopyRetryAction(CopyTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.adapter.moveSelected(task.albumId);
    }
}
