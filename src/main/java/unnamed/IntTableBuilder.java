package unnamed;

/**
 * A single-offset table and a 4-byte element vector.
 */
public final class IntTableBuilder extends FlatTable {
    public static int createInt(FlatBuilder builder, int offset) {
        builder.startTable(1);
        builder.addOffset(0, offset);
        return builder.endTable();
    }

    public static int createIntArray(FlatBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        // Reverse iteration keeps data in its original order under prepending.
        for (int i = data.length - 1; i >= 0; i--) {
            builder.prependInt(data[i]);
        }
        return builder.endVector();
    }
}
