package app.files.ops;

/**
 * Stored as pendingAction after an access error and repeats the move to the same album.
 */
class MoveRetryAction implements Runnable {

    final MoveTask task;

    MoveRetryAction(MoveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.adapter.moveSelectedToAlbum(task.albumId);
    }
}
