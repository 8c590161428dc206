/*
 * Encrypts text for the server with AES under a fixed key, returning text that can be sent as it
 * is.
 */
package cn.com.fenvolio.app.crypto;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the app's 16-byte key; the output is URL-safe Base64 without
 * padding, so it can go into a URL query as it is. The server decrypts with the same key.
 */
public class AesUtils {
    /**
     * Used both for the key bytes and for the text, so both sides must read them as UTF-8.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final byte[] KEY = "FenvolioLttcKey1".getBytes(UTF_8);

    /**
     * null gives "".
     */
    public static String encrypt(String text) {
        if (text == null) {
            return "";
        }
        // Any failure gives "", the same as null input, so a caller cannot tell the two cases
        // apart.
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            byte[] data = cipher.doFinal(text.getBytes(UTF_8));
            // PKCS5 pads to 16-byte blocks: text up to 15 bytes gives 16 bytes and 22 characters,
            // and 16 bytes of text give 32 bytes and 43 characters.
            return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
