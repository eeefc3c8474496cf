/*
 * Closes the delete's progress dialog; queued from DeleteTask's finally block on every exit.
 */
package app.files.ops;

class DismissDeleteDialog implements Runnable {

    final DeleteTask task;

    DismissDeleteDialog(DeleteTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.dialog.dismiss();
    }
}
