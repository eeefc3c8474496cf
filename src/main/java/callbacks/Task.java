/*
 * Declares work whose run may throw any checked exception to its caller.
 */
package callbacks;

/**
 * A piece of work that may throw; AppUtils.runSafely and the dialogs run it and report failures.
 */
public interface Task {

    void run() throws Exception;
}
