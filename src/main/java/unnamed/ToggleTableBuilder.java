/*
 * Builds a five-slot table with two flags in slots 1 and 2 and an int in slot 4.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

public final class ToggleTableBuilder extends FlatTable {
    public static int createToggle(FlatBufferBuilder builder, boolean firstFlag, boolean secondFlag, int val) {
        builder.startTable(5);
        builder.addInt(4, val, 0);
        // Slots 0 and 3 get offset 0, which equals the default, so they stay empty.
        builder.addOffset(3, 0, 0);
        builder.addOffset(0, 0, 0);
        builder.addBoolean(2, secondFlag, false);
        builder.addBoolean(1, firstFlag, false);
        return builder.endTable();
    }
}
