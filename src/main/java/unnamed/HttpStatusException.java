/*
 * An exception that pairs a status code with a message or an underlying cause; check turns a
 * response code into one.
 */
package unnamed;

/**
 * A download stops with this status.
 */
public class HttpStatusException extends Exception {
    public final int statusCode;

    public HttpStatusException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public HttpStatusException(int statusCode, Throwable cause) {
        super(cause);
        this.statusCode = statusCode;
    }

    /**
     * An HTTP error (4xx, 5xx) ends the download with its code; any other unexpected code with 494.
     */
    public static void check(int code, String message) throws HttpStatusException {
        // check always throws, so it is called only for codes the caller doesn't handle: 404 keeps
        // 404, while 302 becomes 494 with "Unhandled HTTP code 302".
        if (code >= 400 && code < 600) {
            throw new HttpStatusException(code, message);
        }
        throw new HttpStatusException(494, "Unhandled HTTP code " + code);
    }
}
