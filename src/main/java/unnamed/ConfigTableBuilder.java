package unnamed;

/**
 * Seventeen-slot config table. Slots 14, 15 and 16 are always written as zero.
 */
public final class ConfigTableBuilder extends FlatTable {
    public static int createConfig(FlatBuilder builder, int strVal, boolean boolVal, byte byte1, byte byte2, int str1, int str2, int str3, long longVal, short shortVal, int int1, int int2, int str4, boolean boolVal2, boolean boolVal3) {
        builder.startTable(17);
        // The 8-byte fields come first, then the 4-byte ints and offsets, then the short, then the
        // 1-byte fields.
        builder.addLong(15, 0L);
        builder.addLong(14, 0L);
        builder.addLong(7, longVal);
        builder.addInt(16, 0);
        builder.addOffset(11, str4);
        builder.addInt(10, int2);
        builder.addInt(9, int1);
        builder.addOffset(6, str3);
        builder.addOffset(5, str2);
        builder.addOffset(4, str1);
        // strVal is stored in slot 0 even though it is added last among the offsets.
        builder.addOffset(0, strVal);
        builder.addShort(8, shortVal);
        builder.addBoolean(13, boolVal3);
        builder.addBoolean(12, boolVal2);
        builder.addByte(3, byte2);
        builder.addByte(2, byte1);
        builder.addBoolean(1, boolVal);
        return builder.endTable();
    }
}
