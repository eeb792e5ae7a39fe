/*
 * Reads a FlatBuffers table with four optional string fields in vtable slots 4, 6, 8 and 10; a
 * field that is absent reads as null.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class StringFieldTable extends FlatTable {
    public static StringFieldTable parse(ByteBuffer buffer) {
        StringFieldTable instance = new StringFieldTable();
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The root offset is relative to the current position and is read little-endian, the
        // FlatBuffers byte order.
        instance.offset = buffer.getInt(buffer.position()) + buffer.position();
        instance.buffer = buffer;
        return instance;
    }

    public final String getName() {
        // Slot n of the vtable is at byte 4 + 2n, so slots 4, 6, 8 and 10 are the first four
        // fields.
        int field = fieldOffset(4);
        if (field != 0) {
            return readString(field + this.offset);
        }
        return null;
    }

    public final String getValue() {
        int field = fieldOffset(6);
        if (field != 0) {
            return readString(field + this.offset);
        }
        return null;
    }

    public final String getLabel() {
        int field = fieldOffset(8);
        if (field != 0) {
            return readString(field + this.offset);
        }
        return null;
    }

    public final String getDescription() {
        int field = fieldOffset(10);
        if (field != 0) {
            return readString(field + this.offset);
        }
        return null;
    }
}
