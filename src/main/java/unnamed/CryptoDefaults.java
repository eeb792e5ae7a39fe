/*
 * Holds one CipherParams built when the class loads, from a Base64-decoded key and type byte 1.
 * The decoding happens only once, and if it throws, class initialisation fails.
 */
package unnamed;

import android.util.Base64;

/**
 * The RSA public key (X.509) that an upload wraps its AES key with; the analytics server holds
 * the private half.
 */
public final class CryptoDefaults {
    /**
     * This is a single shared static instance, so every caller gets the same CipherParams object.
     */
    public static final CipherParams defaultKey = new CipherParams((byte) 1, Base64.decode(
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAt5bItCXma328cT4D73B7h/EvW05KxrTWp9AjnZU7X9xdBPNU/Pek4j0iUaaO6kBG3iegDlA33LjZZmf6X9G3/l+gd2B4qBZYVTzwOrUztZFMXsrHRD0ZHS08WJS2nwxQMyn8d823bOVWZxsfKNnFbYPqb96Ccyyo6uePwPooSMn7i0IO6z/iFL/upkVCc71ntjkm50gTD0KhwjMBT8awy5Ez9aSBaRHTNTeUmDi4pEHBWOCUyJsynzo5Dj4YyJJw1rvAQWD1er5Pmj0aFXW7xSErY/y2/qTjm+FRdbXUsfDB8VrUIbrOBozUBC7faFfjyqeGesK8gk7pHQhbpDuV+wIDAQAB", Base64.DEFAULT));
}
