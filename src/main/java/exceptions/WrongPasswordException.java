/*
 * The second constructor keeps the given throwable as the cause; the first constructor records no
 * cause.
 */
package exceptions;

/**
 * The password does not decrypt the data.
 */
public class WrongPasswordException extends RuntimeException {

    public WrongPasswordException() {
    }

    public WrongPasswordException(Throwable cause) {
        super(cause);
    }
}
