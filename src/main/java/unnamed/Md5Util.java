/*
 * Returns the MD5 digest of a string's default-charset bytes as hex text, built through DigestUtil
 * and HexUtil, or null for null input.
 */
package unnamed;

public final class Md5Util {
    public static String md5Hex(String str) {
        if (str == null) {
            return null;
        }
        return HexUtil.toHex(DigestUtil.digest("MD5", str.getBytes()));
    }
}
