/*
 * Wraps an Okio sink so request bodies can be written as an OutputStream, while one Stats object
 * tallies the bytes written; flush pushes buffered data to the sink.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okio.BufferedSink;

/**
 * Where a request body goes, counting the bytes written through its stream.
 */
public final class OutputWriter {
    public static final class Stats {
        public long bytesWritten;
    }

    final BufferedSink sink;
    private final Stats stats = new Stats();

    public OutputWriter(BufferedSink sink) {
        this.sink = sink;
    }

    public OutputStream getOutputStream() {
        // Each call returns a new stream over the same sink, but all of them add to the one Stats,
        // so the count spans every stream taken from this writer.
        return new FilterOutputStream(sink.outputStream()) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Overriding the array form avoids FilterOutputStream's byte-by-byte default,
                // which would route each byte through write(int); the count is added only after
                // the write returns.
                out.write(b, off, len);
                stats.bytesWritten += len;
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                stats.bytesWritten++;
            }
        };
    }

    public Stats getStats() {
        return stats;
    }

    public void flush() throws IOException {
        sink.flush();
    }
}
