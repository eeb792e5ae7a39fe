/*
 * Turns bytes into lowercase hex, two digits each; the masks handle negative bytes, so (byte) 0xAF
 * gives "af", and null gives null.
 */
package unnamed;

public final class HexUtil {
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
