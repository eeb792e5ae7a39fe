package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * Four offsets: the device, app and network tables and the payload, in slots 0 to 3.
 */
public final class QuadTableBuilder extends FlatTable {
    public static int createQuad(FlatBufferBuilder builder, int deviceOffset, int appOffset, int networkOffset, int payloadOffset) {
        builder.startTable(4);
        builder.addOffset(3, payloadOffset, 0);
        builder.addOffset(2, networkOffset, 0);
        builder.addOffset(1, appOffset, 0);
        builder.addOffset(0, deviceOffset, 0);
        return builder.endTable();
    }
}
