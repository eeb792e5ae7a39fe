/*
 * Writes a device's hardware table into a FlatBuffers builder; the sizes vector and the maker and
 * model strings are built first and their offsets passed in, because no object can be started
 * while a table is open.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * The screen (height, width, dpi), maker, model and debugger flag of a device.
 */
public final class HardwareData extends FlatTable {
    public static int createScreenSizeVector(FlatBufferBuilder builder, short[] sizes) {
        builder.startVector(2, sizes.length, 2);
        // The builder fills from the back, so {1920, 1080, 420} is added as 420, 1080, 1920 and
        // reads back in the given order.
        for (int i = sizes.length - 1; i >= 0; i--) {
            builder.addShort(sizes[i]);
        }
        return builder.endVector();
    }

    public static int createHardwareData(FlatBufferBuilder builder, int sizes, int manufacturer, int model,
                                         boolean debuggerAttached) {
        builder.startTable(4);
        builder.addOffset(0, sizes, 0);
        builder.addOffset(1, manufacturer, 0);
        builder.addOffset(2, model, 0);
        builder.addBoolean(3, debuggerAttached, false);
        return builder.endTable();
    }
}
