/*
 * A plain generic holder: resultCode starts at 0 and data at null, so a fresh instance reads as a
 * success with no data.
 */
package unnamed;

/**
 * The outcome of a request: resultCode 0 on success, negative otherwise, and what it brought.
 */
public final class Response<T> {
    public int resultCode;
    public T data;
}
