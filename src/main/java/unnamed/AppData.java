/*
 * Writes the app table of a cloud request with the FlatBuffers builder. Every string offset, and
 * the offset vector from createPermissionsVector, must be created before createAppData starts the
 * table, because the builder cannot nest objects.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * The app table of a cloud request, slots 0 to 14 in argument order.
 */
public final class AppData extends FlatTable {
    /**
     * Builds a vector of 4-byte offsets aligned to 4. Elements are added from last to first
     * because the builder writes backwards, so index 0 reads back as permissions[0]. An empty
     * array yields an empty vector.
     */
    public static int createPermissionsVector(FlatBufferBuilder builder, int[] permissions) {
        builder.startVector(4, permissions.length, 4);
        for (int i = permissions.length - 1; i >= 0; i--) {
            builder.addOffset(permissions[i]);
        }
        return builder.endVector();
    }

    public static int createAppData(FlatBufferBuilder builder, int region, int platformName, int appId, int packageName,
                                    int versionCode, int traceId, int signatureHash, int installer, long firstInstallTime,
                                    long lastUpdateTime, short permissionFlags, int permissions, int channel,
                                    int superAppsId, int secret) {
        builder.startTable(15);
        // The 8-byte longs are added first, then the 4-byte offsets and int, and the 2-byte short
        // last; adding from largest to smallest keeps padding small. The slot numbers, not the
        // call order, fix the layout, and a field equal to its default 0 is normally omitted.
        builder.addLong(8, firstInstallTime, 0L);
        builder.addLong(9, lastUpdateTime, 0L);
        builder.addOffset(0, region, 0);
        builder.addOffset(1, platformName, 0);
        builder.addOffset(2, appId, 0);
        builder.addOffset(3, packageName, 0);
        builder.addInt(4, versionCode, 0);
        builder.addOffset(5, traceId, 0);
        builder.addOffset(6, signatureHash, 0);
        builder.addOffset(7, installer, 0);
        builder.addOffset(11, permissions, 0);
        builder.addOffset(12, channel, 0);
        builder.addOffset(13, superAppsId, 0);
        builder.addOffset(14, secret, 0);
        builder.addShort(10, permissionFlags, (short) 0);
        return builder.endTable();
    }
}
