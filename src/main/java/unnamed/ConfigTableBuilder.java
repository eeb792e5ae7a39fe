package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * Seventeen-slot config table. Slots 14, 15 and 16 are always written as zero.
 */
public final class ConfigTableBuilder extends FlatTable {
    public static int createConfig(FlatBufferBuilder builder, int strVal, boolean boolVal, byte byte1, byte byte2, int str1, int str2, int str3, long longVal, short shortVal, int int1, int int2, int str4, boolean boolVal2, boolean boolVal3) {
        builder.startTable(17);
        // The 8-byte fields come first, then the 4-byte ints and offsets, then the short, then the
        // 1-byte fields.
        builder.addLong(15, 0L, 0L);
        builder.addLong(14, 0L, 0L);
        builder.addLong(7, longVal, 0L);
        builder.addInt(16, 0, 0);
        builder.addOffset(11, str4, 0);
        builder.addInt(10, int2, 0);
        builder.addInt(9, int1, 0);
        builder.addOffset(6, str3, 0);
        builder.addOffset(5, str2, 0);
        builder.addOffset(4, str1, 0);
        // strVal is stored in slot 0 even though it is added last among the offsets.
        builder.addOffset(0, strVal, 0);
        builder.addShort(8, shortVal, (short) 0);
        builder.addBoolean(13, boolVal3, false);
        builder.addBoolean(12, boolVal2, false);
        builder.addByte(3, byte2, (byte) 0);
        builder.addByte(2, byte1, (byte) 0);
        builder.addBoolean(1, boolVal, false);
        return builder.endTable();
    }
}
