package icg.tpv.entities.utilities;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the values handed to external modules that must not travel in clear.
 */
public class EncryptionUtils {

    /**
     * The text encrypted with AES under the given key (the first 16 bytes of the SHA-256 of the
     * key text), in Base64. Without a key, or when the encryption fails, an empty string: the
     * value is never handed out in clear.
     */
    public static String encryptAES(String text, String key) {
        if (text == null || key == null || key.isEmpty())
            return "";
        try {
            byte[] keyBytes = new byte[16];
            System.arraycopy(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 0, keyBytes, 0, 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }
}
