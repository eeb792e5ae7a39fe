/*
 * Hashes bytes with a MessageDigest algorithm chosen by name. An unknown algorithm, or any other
 * exception, yields null instead of being thrown.
 */
package unnamed;

import java.security.MessageDigest;

public final class DigestUtil {
    /**
     * The digest of the data with the named algorithm, or null.
     */
    public static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            return null;
        }
    }
}
