package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * Four-slot table: a string in slot 0, two ints in slots 1 and 2, and a boolean in slot 3.
 */
public final class BoolTableBuilder extends FlatTable {
    public static int createBoolTable(FlatBufferBuilder builder, int stringOffset, int int1, int int2, boolean flag) {
        builder.startTable(4);
        builder.addInt(2, int2, 0);
        builder.addInt(1, int1, 0);
        builder.addOffset(0, stringOffset, 0);
        builder.addBoolean(3, flag, false);
        return builder.endTable();
    }
}
