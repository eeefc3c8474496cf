package app.files.ops;

/**
 * Stored as pendingAction and runs the same items again through the adapter.
 */
class DeleteRetryAction implements Runnable {

    final DeleteTask task;

    DeleteRetryAction(DeleteTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.adapter.runWithProgress(task.items);
    }
}
