/*
 * Closes the copy's progress dialog; queued from CopyTask's finally block on every exit.
 */
package app.files.ops;

class DismissCopyDialog implements Runnable {

    final CopyTask task;

    DismissCopyDialog(CopyTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.dialog.dismiss();
    }
}
