/*
 * Builds an 11-slot event table: name 0, value 1, flow time 2, type byte 3, interval 4, channel 5,
 * code 6, version name 7, user 8, module 9 and strategy 10.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

public final class EventTableBuilder extends FlatTable {
    public static int createEvent(FlatBufferBuilder builder, int nameOffset, int valueOffset, long flow, byte type, int interval, int channelOffset, int code, int versionNameOffset, int userOffset, int moduleOffset, int strategyOffset) {
        builder.startTable(11);
        // Fields are added from the largest size to the smallest, 8-byte field first and byte
        // last, which keeps alignment padding low.
        builder.addLong(2, flow, 0L);
        builder.addOffset(10, strategyOffset, 0);
        builder.addOffset(9, moduleOffset, 0);
        builder.addOffset(8, userOffset, 0);
        builder.addOffset(7, versionNameOffset, 0);
        builder.addInt(6, code, 0);
        builder.addOffset(5, channelOffset, 0);
        builder.addInt(4, interval, 0);
        builder.addOffset(1, valueOffset, 0);
        builder.addOffset(0, nameOffset, 0);
        builder.addByte(3, type, (byte) 0);
        return builder.endTable();
    }
}
