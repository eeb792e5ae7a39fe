/*
 * Plain result holder: the no-argument form is a failure with code -1 and no HTTP status, while
 * the entity form leaves code and httpCode at 0.
 */
package unnamed;

/**
 * A parsed response: code 0 with its entity, or a negative code with the HTTP status.
 */
public final class ParseResult<T> {
    public int code;
    public int httpCode;
    public T entity;

    public ParseResult() {
        this(-1, 0);
    }

    public ParseResult(T entity) {
        this.entity = entity;
    }

    public ParseResult(int code, int httpCode) {
        this.code = code;
        this.httpCode = httpCode;
    }
}
