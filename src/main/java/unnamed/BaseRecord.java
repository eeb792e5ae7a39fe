/*
 * Serializes a record to bytes. A subclass fills a fresh FlatBufferBuilder through buildTable, and
 * getData copies the finished bytes through one of two streams: a plain pass-through stream when
 * ModuleStatus reports the record's name as an encrypted module, or a CompressedOutputStream
 * otherwise.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class BaseRecord extends PayloadItem {
    protected abstract void buildTable(FlatBufferBuilder builder);

    @Override
    protected final boolean isEncrypted() {
        return ModuleStatus.isEncryptedModule(getName());
    }

    @Override
    public final byte[] getData() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        buildTable(builder);

        // The builder writes from the end of its buffer, so the table starts at this position and
        // offset() gives its length.
        ByteBuffer bb = builder.dataBuffer();
        int pos = bb.position();
        byte[] bytes = bb.array();
        int size = builder.offset();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FilterOutputStream fos = ModuleStatus.isEncryptedModule(getName()) ?
                new FilterOutputStream(baos) :
                new CompressedOutputStream(baos, (byte) 127);

        try {
            fos.write(bytes, pos, size);
            fos.flush();
            return baos.toByteArray();
        } catch (IOException e) {
            // An IOException makes getData return null rather than an empty array.
            return null;
        } finally {
            try {
                fos.close();
            } catch (IOException e) {}
        }
    }
}
