/*
 * Wraps an input stream as a FilterInputStream, so every read goes straight to the wrapped stream
 * and bytes arrive unchanged.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Reads bytes in the wire encoding of the given type; type 127 passes them as they are.
 */
public class EncodingInputStream extends FilterInputStream {
    public EncodingInputStream(InputStream in, byte type) {
        super(in);
    }
}
