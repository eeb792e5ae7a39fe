/*
 * Builds a two-slot table from two offsets, first in slot 0 and second in slot 1. The vector is
 * filled in reverse so that data[0] comes first.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

public final class PairTableBuilder extends FlatTable {
    public static int createPair(FlatBufferBuilder builder, int first, int second) {
        builder.startTable(2);
        builder.addOffset(1, second, 0);
        builder.addOffset(0, first, 0);
        return builder.endTable();
    }

    public static int createIntVector(FlatBufferBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addOffset(data[i]);
        }
        return builder.endVector();
    }
}
