package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * What every cloud request carries: device, app, network and sealed tables.
 */
public final class RequestData extends FlatTable {
    public static int createRequestData(FlatBufferBuilder builder, int device, int app, int network, int cipher) {
        builder.startTable(4);
        builder.addOffset(0, device, 0);
        builder.addOffset(1, app, 0);
        builder.addOffset(2, network, 0);
        builder.addOffset(3, cipher, 0);
        return builder.endTable();
    }
}
