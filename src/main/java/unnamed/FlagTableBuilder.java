/*
 * Builds a five-slot table: byte 1 fixed in slots 0 and 1, the key offset in slot 2, its key type
 * in slot 3 and the IV offset in slot 4.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

public final class FlagTableBuilder extends FlatTable {
    public static int createFlagTable(FlatBufferBuilder builder, int keyOffset, byte keyType, int ivOffset) {
        builder.startTable(5);
        builder.addOffset(4, ivOffset, 0);
        builder.addOffset(2, keyOffset, 0);
        builder.addByte(3, keyType, (byte) 0);
        builder.addByte(1, (byte) 1, (byte) 0);
        builder.addByte(0, (byte) 1, (byte) 0);
        return builder.endTable();
    }
}
