package unnamed;

/**
 * The outcome of a request: resultCode 0 on success, negative otherwise.
 */
public final class Response {
    public int resultCode;
}
