/*
 * Decrypts a hex-encoded Triple DES ciphertext into a UTF-8 string, using Bouncy Castle for PKCS7
 * padding in ECB mode.
 */
package com.cylavik.power.utils.crypto;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class TripleDes {

    private static byte[] decrypt(byte[] message, String key) throws Exception {
        byte[] bytes = null;
        try {
            Security.addProvider(new BouncyCastleProvider());
            // The raw key is the key string's bytes in the platform default charset, so those
            // bytes must form a valid DESede key length of 16 or 24 bytes.
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "DESede/ECB/PKCS7Padding");
            Cipher c = Cipher.getInstance("DESede/ECB/PKCS7Padding");
            c.init(Cipher.DECRYPT_MODE, secretKey);
            bytes = c.doFinal(message);
        } catch (Exception e) {
            throw e;
        }
        return bytes;
    }

    public static String decryptString(String hexString, String key) throws Exception {
        byte[] result = decrypt(HexUtils.decode(hexString), key);
        return new String(result, "UTF-8");
    }
}
