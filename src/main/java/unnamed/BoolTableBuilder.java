package unnamed;

/**
 * Four-slot table: a string in slot 0, two ints in slots 1 and 2, and a boolean in slot 3.
 */
public final class BoolTableBuilder extends FlatTable {
    public static int createBoolTable(FlatBuilder builder, int stringOffset, int int1, int int2, boolean flag) {
        builder.startTable(4);
        builder.addInt(2, int2);
        builder.addInt(1, int1);
        builder.addOffset(0, stringOffset);
        builder.addBoolean(3, flag);
        return builder.endTable();
    }
}
