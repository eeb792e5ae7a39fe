/*
 * Reads a FlatBuffers table with a single int field from a buffer whose position points at the
 * root offset.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class IntFieldTable extends FlatTable {
    public static IntFieldTable parse(ByteBuffer buffer) {
        IntFieldTable instance = new IntFieldTable();
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The root offset is relative to the current position and is read little-endian, the
        // FlatBuffers byte order.
        instance.offset = buffer.getInt(buffer.position()) + buffer.position();
        instance.buffer = buffer;
        return instance;
    }

    public final int getSize() {
        int field = fieldOffset(4);
        // When vtable slot 4 is absent, the field reads as the default 0.
        if (field != 0) {
            return this.buffer.getInt(field + this.offset);
        }
        return 0;
    }
}
