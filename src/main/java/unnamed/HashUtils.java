/*
 * Joins DigestUtil and HexUtil to turn bytes into a hex text digest.
 */
package unnamed;

public final class HashUtils {
    /**
     * The MD5 of the data in hex, or null for no data.
     */
    public static String hash(byte[] data) {
        return data == null ? null : HexUtil.toHex(DigestUtil.digest("MD5", data));
    }
}
