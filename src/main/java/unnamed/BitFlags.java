/*
 * A mutable int bit set shared through EMPTY or created fresh with create().
 */
package unnamed;

/**
 * The capability bits of a request.
 */
public final class BitFlags {
    public static final BitFlags EMPTY = new BitFlags();
    public int bits;

    public static BitFlags create() {
        return new BitFlags();
    }

    /**
     * Returns true only when every bit of flag is set. For example, bits 0b110 has 0b100 and 0b110
     * but not 0b101.
     */
    public boolean hasFlag(int flag) {
        return (bits & flag) == flag;
    }
}
