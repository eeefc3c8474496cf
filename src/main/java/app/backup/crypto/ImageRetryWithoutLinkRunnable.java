package app.backup.crypto;

/**
 * <p>Utility class to provide retry.
 */
class ImageRetryWithoutLinkRunnable implements Runnable {

    /** The retries. */
    final int retries;

    /** The task. */
    final ImageLoadTask task;

    /**
     * Passes a null callback so the original callback is not run again for prefetched ads.
     */
    ImageRetryWithoutLinkRunnable(final ImageLoadTask task, final int retries) {
        super();

        this.task = task;
        this.retries = retries;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        MediaHelper.loadAds(retries, task.placement, null, task.view);
    }
}
