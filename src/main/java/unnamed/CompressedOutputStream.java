/*
 * A deflate stream that writes into an EncodingOutputStream for the given type.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Raw-deflates what is written (no zlib header) into the wire encoding of the given type. flush()
 * emits everything written so far (a sync flush), so the bytes can be taken before close.
 */
public class CompressedOutputStream extends DeflaterOutputStream {
    public CompressedOutputStream(OutputStream out, byte type) {
        // With nowrap true the Deflater produces raw deflate data, and the final true makes flush
        // emit the compressed output buffered so far.
        super(new EncodingOutputStream(out, type), new Deflater(Deflater.BEST_COMPRESSION, true), true);
    }

    @Override
    public void close() throws IOException {
        super.close();
        // DeflaterOutputStream does not end a Deflater passed in by the caller, so close ends it
        // here to free its native memory.
        def.end();
    }
}
