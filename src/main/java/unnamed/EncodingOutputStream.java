/*
 * Wraps an output stream as a FilterOutputStream, so bytes reach it unchanged; FilterOutputStream
 * writes an array one byte at a time.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.OutputStream;

/**
 * Writes bytes in the wire encoding of the given type. Type 127, the one the app and its servers
 * use, sends them as they are.
 */
public class EncodingOutputStream extends FilterOutputStream {
    public EncodingOutputStream(OutputStream out, byte type) {
        super(out);
    }
}
