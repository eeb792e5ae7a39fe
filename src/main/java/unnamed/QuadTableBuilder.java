package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * Four offsets, with s1 to s4 stored in slots 0 to 3.
 */
public final class QuadTableBuilder extends FlatTable {
    public static int createQuad(FlatBufferBuilder builder, int s1, int s2, int s3, int s4) {
        builder.startTable(4);
        builder.addOffset(3, s4, 0);
        builder.addOffset(2, s3, 0);
        builder.addOffset(1, s2, 0);
        builder.addOffset(0, s1, 0);
        return builder.endTable();
    }
}
