/*
 * Builds a four-slot table: a name offset in slot 0, a data offset in slot 1, a data length in
 * slot 2 and an encrypted flag in slot 3.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

public final class BoolTableBuilder extends FlatTable {
    public static int createBoolTable(FlatBufferBuilder builder, int nameOffset, int dataOffset, int dataLength, boolean encrypted) {
        builder.startTable(4);
        builder.addInt(2, dataLength, 0);
        builder.addInt(1, dataOffset, 0);
        builder.addOffset(0, nameOffset, 0);
        builder.addBoolean(3, encrypted, false);
        return builder.endTable();
    }
}
