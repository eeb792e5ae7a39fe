package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * The network table of a cloud request: type name, VPN, proxy, type.
 */
public final class NetworkData extends FlatTable {
    /**
     * Builds the four-slot network table. Slots are addressed by index, so the order of the add
     * calls does not matter, but indices 0–3 must match the reader's schema. FlatBuffers skips any
     * field equal to its default (0 or false).
     */
    public static int createNetworkData(FlatBufferBuilder builder, int typeName, boolean vpnActive, boolean proxyEnabled,
                                        int networkType) {
        builder.startTable(4);
        builder.addOffset(0, typeName, 0);
        builder.addInt(3, networkType, 0);
        builder.addBoolean(1, vpnActive, false);
        builder.addBoolean(2, proxyEnabled, false);
        return builder.endTable();
    }
}
