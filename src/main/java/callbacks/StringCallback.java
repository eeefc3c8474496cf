/*
 * Hands a single value of type T to the code that asked for it.
 */
package callbacks;

/**
 * Receives one result: a chosen label, a loaded item or an error.
 */
public interface StringCallback<T> {

    void onResult(T result);
}
