package unnamed;

/**
 * Nine-slot table. The two longs go first, then the 4-byte offsets, and the short goes last.
 */
public final class MetricTableBuilder extends FlatTable {
    public static int createMetric(FlatBuilder builder, int nameOffset, int userOffset, int channelOffset, long startFlow, long endFlow, short typeId, int count, int startCount, int endCount) {
        builder.startTable(9);
        builder.addLong(4, endFlow);
        builder.addLong(3, startFlow);
        // count, startCount and endCount are stored as offsets in slots 6 to 8, not as ints.
        builder.addOffset(8, endCount);
        builder.addOffset(7, startCount);
        builder.addOffset(6, count);
        builder.addOffset(2, channelOffset);
        builder.addOffset(1, userOffset);
        builder.addOffset(0, nameOffset);
        builder.addShort(5, typeId);
        return builder.endTable();
    }

    public static int createMetricVector(FlatBuilder builder, int[] data) {
        // Element size 4, data.length elements, aligned to 4 bytes.
        builder.startVector(4, data.length, 4);
        // Iterates in reverse because the builder prepends, so data[0] ends up first.
        for (int i = data.length - 1; i >= 0; i--) {
            builder.prependInt(data[i]);
        }
        return builder.endVector();
    }
}
