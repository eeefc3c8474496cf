/*
 * Closes the move's progress dialog; queued from MoveTask's finally block on every exit.
 */
package app.files.ops;

class DismissMoveDialog implements Runnable {

    final MoveTask task;

    DismissMoveDialog(MoveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.dialog.dismiss();
    }
}
