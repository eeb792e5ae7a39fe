/*
 * As an IOException, it fits methods declared to throw IOException.
 */
package unnamed;

import java.io.IOException;

/**
 * A request body could not be built.
 */
public class BuildException extends IOException {
    public BuildException(String message) {
        super(message);
    }
}
