package sync;

/**
 * Object that the backup synchronizes on.
 */
public class SyncLock {
}
