/*
 * Checked exception for a theme that cannot be loaded or read, optionally carrying a message or
 * cause.
 */
package unnamed;

/**
 * 主题异常
 */
public final class ThemeException extends Exception {
    public ThemeException() {

    }

    public ThemeException(String reason) {
        super(reason);
    }

    public ThemeException(Throwable cause) {
        super(cause);
    }
}
