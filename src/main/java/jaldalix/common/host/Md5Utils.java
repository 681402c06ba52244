/*
 * Computes MD5 digests as 32-character lower-case hex strings, either of a string's UTF-8 bytes or
 * of a file's contents read in 8 KB chunks. Both paths get their digest object from md5() and
 * format the result with hex().
 */
package jaldalix.common.host;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /** The md5 of the text in lower-case hex; null counts as empty. */
    public static String md5Hex(String text) {
        MessageDigest digest = md5();
        digest.update((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
        return hex(digest.digest());
    }

    public static String md5Hex(File file) throws IOException {
        MessageDigest digest = md5();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            // The loop stops at the first read that returns zero or less, which is -1 at end of
            // stream.
            for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
                digest.update(buffer, 0, read);
            }
        }
        return hex(digest.digest());
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // "%02x" pads each byte to two digits and formats negative bytes unsigned, so 0x0a
            // gives "0a", -1 gives "ff", and the 16 digest bytes give exactly 32 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
