/*
 * Computes MD5 digests and renders byte arrays as uppercase hexadecimal, two characters per byte.
 */
package tech.cylavik.component.upgrade.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密工具类
 * <p>
 */
public class Md5Utils {

    public static String toHexString(byte[] b) {
        if (null == b) {
            return null;
        }
        String digits = "0123456789ABCDEF";
        StringBuilder sb = new StringBuilder(2 * b.length);

        for (byte element : b) {
            // Takes the high nibble, then the low one. For example, byte 0x3A gives "3A" and byte
            // -1 gives "FF".
            sb.append(digits.charAt((element & 0xf0) >> 4)).append(digits.charAt(element & 0xf));
        }

        return sb.toString();
    }

    public static String md5(byte[] data) {
        byte[] bytes = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            bytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If MD5 is unavailable, bytes stays null and the result is null.
        return toHexString(bytes);
    }
}
