package unnamed;

public final class ToggleTableBuilder extends FlatTable {
    /**
     * Five-slot table. Slots 0 and 3 are always given offset 0, and val goes in slot 4.
     */
    public static int createToggle(FlatBuilder builder, boolean firstFlag, boolean secondFlag, int val) {
        builder.startTable(5);
        builder.addInt(4, val);
        builder.addOffset(3, 0);
        builder.addOffset(0, 0);
        builder.addBoolean(2, secondFlag);
        builder.addBoolean(1, firstFlag);
        return builder.endTable();
    }
}
