/*
 * Receives a cloud request's response through onValue.
 */
package unnamed;

/**
 * Told the outcome of a cloud request.
 */
public interface TypedCallback<T> {
    void onValue(Response<T> response);
}
