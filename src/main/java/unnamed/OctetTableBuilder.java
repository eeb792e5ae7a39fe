package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * Eight slots: intA in slot 0, strA1 and strA2 in slots 1 and 2, intB in slot 3, and strB1 to
 * strB4 in slots 4 to 7.
 */
public final class OctetTableBuilder extends FlatTable {
    public static int createOctet(FlatBufferBuilder builder, int intA, int strA1, int strA2, int intB, int strB1, int strB2, int strB3, int strB4) {
        builder.startTable(8);
        builder.addOffset(7, strB4, 0);
        builder.addOffset(6, strB3, 0);
        builder.addOffset(5, strB2, 0);
        builder.addOffset(4, strB1, 0);
        builder.addInt(3, intB, 0);
        builder.addOffset(2, strA2, 0);
        builder.addOffset(1, strA1, 0);
        builder.addInt(0, intA, 0);
        return builder.endTable();
    }
}
