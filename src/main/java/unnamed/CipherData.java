/*
 * Writes the cipher table. The key, IV and cipher-text offsets must already exist when it is
 * called.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * The sealed part of a cloud request: RSA-wrapped AES key, IV, key type, cipher text.
 */
public final class CipherData extends FlatTable {
    public static int createCipherData(FlatBufferBuilder builder, int key, int iv, short keyType, int cipherText) {
        builder.startTable(4);
        builder.addOffset(0, key, 0);
        builder.addOffset(1, iv, 0);
        builder.addOffset(3, cipherText, 0);
        // The 2-byte key type is added last, after the 4-byte offsets; the slot numbers, not the
        // call order, fix the layout.
        builder.addShort(2, keyType, (short) 0);
        return builder.endTable();
    }
}
