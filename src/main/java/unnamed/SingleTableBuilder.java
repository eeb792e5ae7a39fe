package unnamed;

/**
 * A table with one offset in slot 0, plus a helper for an offset vector.
 */
public final class SingleTableBuilder extends FlatTable {
    public static int createSingle(FlatBuilder builder, int offset) {
        builder.startTable(1);
        builder.addOffset(0, offset);
        return builder.endTable();
    }

    public static int createSingleVector(FlatBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        // The reverse loop offsets the builder's prepend order, so the vector order matches data.
        for (int i = data.length - 1; i >= 0; i--) {
            builder.prependInt(data[i]);
        }
        return builder.endVector();
    }
}
