/*
 * Gives FlatBuffers readers their table position and the lookups they share: finding a field
 * through the vtable, following an offset to a nested table, and reading a string.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Read side of a FlatBuffers table: its position in the buffer and its fields through the vtable.
 */
public class FlatTable {
    public int offset;
    public ByteBuffer buffer;

    /**
     * The field's position relative to the table, or 0 when the table lacks it.
     */
    protected int fieldOffset(int vtableOffset) {
        // The table starts with a signed offset back to its vtable, whose first short is the
        // vtable's length; a slot past that length was not written. Field 1 sits at vtable offset
        // 6.
        int vtable = offset - buffer.getInt(offset);
        return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
    }

    protected FlatTable getTable(FlatTable reuse, int fieldOffset) {
        int position = offset + fieldOffset;
        // A nested table is stored as an offset from the field's own position; filling the reuse
        // object avoids an allocation.
        reuse.offset = position + buffer.getInt(position);
        reuse.buffer = buffer;
        return reuse;
    }

    protected String readString(int absOffset) {
        // A string is a 4-byte length followed by that many UTF-8 bytes.
        int start = absOffset + buffer.getInt(absOffset);
        int length = buffer.getInt(start);
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = buffer.get(start + 4 + i);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
