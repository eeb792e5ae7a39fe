/*
 * Builds a one-slot table wrapping an offset, such as ModuleEventGroup's event vector. The offset
 * vector is filled last to first so that data[0] stays first.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

public final class SingleTableBuilder extends FlatTable {
    public static int createSingle(FlatBufferBuilder builder, int offset) {
        builder.startTable(1);
        builder.addOffset(0, offset, 0);
        return builder.endTable();
    }

    public static int createSingleVector(FlatBufferBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addOffset(data[i]);
        }
        return builder.endVector();
    }
}
