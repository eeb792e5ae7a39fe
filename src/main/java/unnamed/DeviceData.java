/*
 * Writes one 18-slot device table into a FlatBufferBuilder and returns its offset. Its string-like
 * int arguments are offsets of objects that the caller must finish before calling, because
 * FlatBuffers does not allow building another object while a table is open.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * The device table of a cloud request, slots 0 to 17 in argument order.
 */
public final class DeviceData extends FlatTable {
    public static int createDeviceData(FlatBufferBuilder builder, int deviceId, int brand, boolean rooted, byte cellularType,
                                       byte simType, int locale, int timezone, long timestamp, short timezoneOffset,
                                       int apiLevel, int batteryLevel, int sdkInt, int release, boolean charging,
                                       boolean emulator, long uptime, int vendingVersion, int gmsVersion) {
        builder.startTable(18);
        // Fields are added by size, eight-byte values first and one-byte values last, so the
        // builder needs less padding. The slot numbers, not the call order, fix the layout, and a
        // value equal to its default of zero or false is left out.
        builder.addLong(7, timestamp, 0L);
        builder.addLong(15, uptime, 0L);
        builder.addOffset(0, deviceId, 0);
        builder.addOffset(1, brand, 0);
        builder.addOffset(5, locale, 0);
        builder.addOffset(6, timezone, 0);
        builder.addInt(9, apiLevel, 0);
        builder.addInt(10, batteryLevel, 0);
        builder.addInt(11, sdkInt, 0);
        builder.addOffset(12, release, 0);
        builder.addOffset(16, vendingVersion, 0);
        builder.addOffset(17, gmsVersion, 0);
        builder.addShort(8, timezoneOffset, (short) 0);
        builder.addBoolean(2, rooted, false);
        builder.addByte(3, cellularType, (byte) 0);
        builder.addByte(4, simType, (byte) 0);
        builder.addBoolean(13, charging, false);
        builder.addBoolean(14, emulator, false);
        return builder.endTable();
    }
}
