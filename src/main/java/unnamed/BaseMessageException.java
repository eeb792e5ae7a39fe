/*
 * A checked exception whose only state is the message handed to Exception.
 */
package unnamed;

/**
 * An error that carries a message for its reader.
 */
public class BaseMessageException extends Exception {
    public BaseMessageException(String message) {
        super(message);
    }
}
