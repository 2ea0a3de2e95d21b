/*
 * Hashes the UTF-8 bytes of the content with MD5 and returns the 16-byte digest as 32 hex
 * characters.
 */
package base.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The request token: the MD5 of the signed content, in lower-case hex. */
public class SignUtils {
    public static String sign(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so a byte of -1 prints as ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
