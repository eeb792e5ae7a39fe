/*
 * Builds a one-slot table around an offset, and a vector of offsets. The vector inputs are added
 * in reverse because the builder grows backwards, so data[0] reads first.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

public final class IntTableBuilder extends FlatTable {
    public static int createInt(FlatBufferBuilder builder, int offset) {
        builder.startTable(1);
        builder.addOffset(0, offset, 0);
        return builder.endTable();
    }

    public static int createIntArray(FlatBufferBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addOffset(data[i]);
        }
        return builder.endVector();
    }
}
