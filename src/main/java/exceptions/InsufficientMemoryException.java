package exceptions;

/**
 * The device has too little memory for a key derivation scheme.
 */
public class InsufficientMemoryException extends RuntimeException {
}
