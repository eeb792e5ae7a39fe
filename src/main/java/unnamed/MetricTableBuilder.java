/*
 * Builds a nine-slot metric table and a vector of such tables.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

public final class MetricTableBuilder extends FlatTable {
    public static int createMetric(FlatBufferBuilder builder, int nameOffset, int userOffset, int channelOffset, long startFlow, long endFlow, short typeId, int count, int startCount, int endCount) {
        // Slots are name 0, user 1, channel 2, start flow 3, end flow 4 and type id 5, then count,
        // start count and end count in slots 6 to 8, all three added as offsets.
        builder.startTable(9);
        builder.addLong(4, endFlow, 0L);
        builder.addLong(3, startFlow, 0L);
        builder.addOffset(8, endCount, 0);
        builder.addOffset(7, startCount, 0);
        builder.addOffset(6, count, 0);
        builder.addOffset(2, channelOffset, 0);
        builder.addOffset(1, userOffset, 0);
        builder.addOffset(0, nameOffset, 0);
        builder.addShort(5, typeId, (short) 0);
        return builder.endTable();
    }

    public static int createMetricVector(FlatBufferBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        // Adding in reverse makes data[0] the first element of the vector.
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addOffset(data[i]);
        }
        return builder.endVector();
    }
}
