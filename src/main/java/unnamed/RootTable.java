/*
 * Reads the root table of a little-endian FlatBuffers response and exposes its count, level and
 * payload fields.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RootTable extends FlatTable {
    public static RootTable getRootAs(ByteBuffer buffer) {
        RootTable table = new RootTable();
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The four bytes at the buffer's position hold the root table's offset, relative to that
        // position.
        table.offset = buffer.getInt(buffer.position()) + buffer.position();
        table.buffer = buffer;
        return table;
    }

    public final byte getLevel() {
        int offset = fieldOffset(10);
        // A zero field offset means the field is absent, so the default 0 or null is returned.
        return offset != 0 ? buffer.get(offset + this.offset) : (byte) 0;
    }

    public final int getCount() {
        int offset = fieldOffset(6);
        return offset != 0 ? buffer.getInt(offset + this.offset) : 0;
    }

    public final FlatTable getPayload(FlatTable reuse) {
        int offset = fieldOffset(12);
        return offset != 0 ? getTable(reuse, offset) : null;
    }
}
