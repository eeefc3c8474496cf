/*
 * Holds only a string resource id and no message text, so getMessage stays null and whoever shows
 * the failure resolves the text from getMessageRes.
 */
package errors;

/**
 * A failure with a message for the user, given as a string resource.
 */
public class AppException extends RuntimeException {

    private final int messageRes;

    public AppException(int messageRes) {
        this.messageRes = messageRes;
    }

    public int getMessageRes() {
        return messageRes;
    }
}
