/*
 * Builds a 17-slot device table: brand 0, rooted 1, cellular type 2, SIM type 3, IP 4, locale 5,
 * timezone id 6, time 7, timezone offset 8, API level 9, battery 10, OS version 11, charging 12
 * and emulator 13.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

public final class ConfigTableBuilder extends FlatTable {
    public static int createConfig(FlatBufferBuilder builder, int brandOffset, boolean rooted, byte cellularType, byte simType, int ipAddressOffset, int localeOffset, int timezoneIdOffset, long time, short timezoneOffset, int apiLevel, int batteryLevel, int osVersionOffset, boolean charging, boolean emulator) {
        builder.startTable(17);
        // Slots 14 to 16 get constant zeros equal to their defaults, so the builder stores nothing
        // for them unless forced defaults are enabled.
        builder.addLong(15, 0L, 0L);
        builder.addLong(14, 0L, 0L);
        builder.addLong(7, time, 0L);
        builder.addInt(16, 0, 0);
        builder.addOffset(11, osVersionOffset, 0);
        builder.addInt(10, batteryLevel, 0);
        builder.addInt(9, apiLevel, 0);
        builder.addOffset(6, timezoneIdOffset, 0);
        builder.addOffset(5, localeOffset, 0);
        builder.addOffset(4, ipAddressOffset, 0);
        // The brand is stored in slot 0 even though it is added last among the offsets.
        builder.addOffset(0, brandOffset, 0);
        builder.addShort(8, timezoneOffset, (short) 0);
        builder.addBoolean(13, emulator, false);
        builder.addBoolean(12, charging, false);
        builder.addByte(3, simType, (byte) 0);
        builder.addByte(2, cellularType, (byte) 0);
        builder.addBoolean(1, rooted, false);
        return builder.endTable();
    }
}
