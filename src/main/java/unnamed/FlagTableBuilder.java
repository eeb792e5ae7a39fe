package unnamed;

/**
 * Five-slot table. Slots 0 and 1 are always written as 1.
 */
public final class FlagTableBuilder extends FlatTable {
    public static int createFlagTable(FlatBuilder builder, int stringOffset, byte typeId, int offset2) {
        builder.startTable(5);
        // Offsets are added before single bytes, so wider fields come first.
        builder.addOffset(4, offset2);
        builder.addOffset(2, stringOffset);
        builder.addByte(3, typeId);
        builder.addByte(1, (byte) 1);
        builder.addByte(0, (byte) 1);
        return builder.endTable();
    }
}
