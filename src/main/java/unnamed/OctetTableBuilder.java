package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * Eight slots: the SDK level in slot 0, the package name and trace id in slots 1 and 2, the
 * version code in slot 3, and the platform name, device id, region and secret in slots 4 to 7.
 */
public final class OctetTableBuilder extends FlatTable {
    public static int createOctet(FlatBufferBuilder builder, int sdkInt, int packageNameOffset, int traceIdOffset, int versionCode, int platformNameOffset, int deviceIdOffset, int regionOffset, int secretOffset) {
        builder.startTable(8);
        builder.addOffset(7, secretOffset, 0);
        builder.addOffset(6, regionOffset, 0);
        builder.addOffset(5, deviceIdOffset, 0);
        builder.addOffset(4, platformNameOffset, 0);
        builder.addInt(3, versionCode, 0);
        builder.addOffset(2, traceIdOffset, 0);
        builder.addOffset(1, packageNameOffset, 0);
        builder.addInt(0, sdkInt, 0);
        return builder.endTable();
    }
}
