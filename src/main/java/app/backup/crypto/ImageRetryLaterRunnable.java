package app.backup.crypto;

/** <p>Utility class to provide retry. */
class ImageRetryLaterRunnable implements Runnable {

    /** The retries. */
    final int retries;

    /** The task. */
    final ImageLoadTask task;

    /**
     * Posted after a failure; reloads with the reduced count and keeps the original callback.
     */
    ImageRetryLaterRunnable(final ImageLoadTask task, final int retries) {
        super();

        this.task = task;
        this.retries = retries;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        MediaHelper.loadAds(retries, task.placement, task.callback, task.view);
    }
}
