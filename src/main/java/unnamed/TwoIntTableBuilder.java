package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * Two offsets: offset1 goes in slot 0 and offset2 in slot 1.
 */
public final class TwoIntTableBuilder extends FlatTable {
    public static int createTwoInt(FlatBufferBuilder builder, int offset1, int offset2) {
        builder.startTable(2);
        builder.addOffset(1, offset2, 0);
        builder.addOffset(0, offset1, 0);
        return builder.endTable();
    }
}
