/*
 * Thin wrappers over javax.crypto for hybrid encryption. A fresh 128-bit AES key encrypts data in
 * CBC mode with an IV chosen by the cipher, and an RSA public key can encrypt small payloads such
 * as that key. Every method returns null on any failure instead of throwing, so callers must check
 * for null.
 */
package unnamed;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {

    public static final class AesCipher {

        /**
         * Holds both outputs a receiver needs in order to decrypt: the ciphertext and the IV
         * generated at init.
         */
        public static final class AesResult {
            public byte[] cipherText;
            public byte[] iv;
        }

        public static AesResult encryptAes(byte[] key, byte[] data) {
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // Mode 1 is Cipher.ENCRYPT_MODE; because no IV is passed in, the cipher makes one,
                // which is why the IV is read back afterwards.
                cipher.init(1, new SecretKeySpec(key, "AES"));
                AesResult result = new AesResult();
                result.cipherText = cipher.doFinal(data);
                result.iv = cipher.getIV();
                return result;
            } catch (Exception e) {
                return null;
            }
        }

        public static byte[] generateAesKey() {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(128);
                return generator.generateKey().getEncoded();
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static final class RsaCipher {
        /**
         * publicKeyEncoded must be an X.509 SubjectPublicKeyInfo encoding; PKCS#1 padding limits
         * data to the key size in bytes minus 11, for example 245 bytes for a 2048-bit key.
         */
        public static byte[] encrypt(byte[] publicKeyEncoded, byte[] data) {
            try {
                PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKeyEncoded));
                Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
                cipher.init(1, publicKey);
                return cipher.doFinal(data);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
