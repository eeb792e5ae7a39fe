/*
 * Helpers that DES-encrypt a string under a text key and Base64-encode bytes on a single line;
 * both swallow failures and return null or an empty string instead.
 */
package unnamed;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesUtils {
    protected static String toBase64(byte[] data) {
        try {
            return new String(Base64.encode(data, Base64.NO_WRAP));
        } catch (Exception e) {
            return "";
        }
    }

    protected static byte[] encryptDes(String str, String key) {
        try {
            SecureRandom secureRandom = new SecureRandom();
            // DESKeySpec takes the first 8 bytes of the key's default-charset encoding and throws
            // when there are fewer, which makes this method return null.
            DESKeySpec keySpec = new DESKeySpec(key.getBytes());
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
            Cipher instance = Cipher.getInstance("DES");
            instance.init(1, secretKey, secureRandom);
            return instance.doFinal(str.getBytes());
        } catch (Throwable th) {
            return null;
        }
    }

}
