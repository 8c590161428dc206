/*
 * Hashes a string to a fixed 32-character hex text.
 */
package cn.com.fenvolio.app.crypto;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUtil {

    /**
     * MD5 of the UTF-8 bytes as lower-case hex: the same input always gives the same output, so
     * the result can be compared with a stored one.
     */
    public static String encrypt(String text) {
        try {
            // null is hashed as "", so null and "" give the same result.
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask stops sign extension: byte -1 becomes 255 and prints "ff", so each of
                // the 16 bytes gives exactly two characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
