package unnamed;

/**
 * Eleven-slot event table. Fields are added widest first: the long, then the 4-byte ints and
 * offsets, then the byte.
 */
public final class EventTableBuilder extends FlatTable {
    public static int createEvent(FlatBuilder builder, int nameOffset, int valueOffset, long flow, byte type, int interval, int channelOffset, int code, int versionNameOffset, int userOffset, int moduleOffset, int strategyOffset) {
        builder.startTable(11);
        // Slot 2 holds the 8-byte value. It is written before every other field.
        builder.addLong(2, flow);
        builder.addOffset(10, strategyOffset);
        builder.addOffset(9, moduleOffset);
        builder.addOffset(8, userOffset);
        builder.addOffset(7, versionNameOffset);
        builder.addInt(6, code);
        builder.addOffset(5, channelOffset);
        builder.addInt(4, interval);
        builder.addOffset(1, valueOffset);
        builder.addOffset(0, nameOffset);
        builder.addByte(3, type);
        return builder.endTable();
    }
}
