package app.backup.crypto;

/** <p>Utility class to provide retry. */
class ImageRetryRunnable implements Runnable {

    /** The retries. */
    final int retries;

    /** The task. */
    final ImageLoadTask task;

    /**
     * Posted to the view's thread after an empty response; reloads with the reduced count and the
     * original callback.
     */
    ImageRetryRunnable(final ImageLoadTask task, final int retries) {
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
