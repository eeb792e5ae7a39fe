package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * A key and a value: the key goes in slot 0 and the value in slot 1.
 */
public final class TwoIntTableBuilder extends FlatTable {
    public static int createTwoInt(FlatBufferBuilder builder, int keyOffset, int valueOffset) {
        builder.startTable(2);
        builder.addOffset(1, valueOffset, 0);
        builder.addOffset(0, keyOffset, 0);
        return builder.endTable();
    }
}
