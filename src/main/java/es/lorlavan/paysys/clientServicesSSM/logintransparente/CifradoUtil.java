package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import android.util.Base64;

import es.lorlavan.paysys.Utils.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests, signatures and ciphers of the transparent login. Keys and digests travel as
 * hexadecimal text; the messages ciphered for the mobile are AES (CBC, PKCS5) in Base64,
 * with the first 16 bytes of the digest given as the initialization vector.
 */
public class CifradoUtil {

    private static final String TAG = "CifradoUtil";
    private static final String HMAC_SHA256 = "HmacSHA256";
    private static final String AES_CBC = "AES/CBC/PKCS5Padding";

    private CifradoUtil() {
    }

    /** SHA-256 of the UTF-8 text, in upper-case hexadecimal. */
    public static String sha256(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 no disponible", e);
        }
    }

    /** HMAC-SHA256 of the data with the hexadecimal key, in upper-case hexadecimal. */
    public static String firmaDatosHMAC(String data, String key) {
        try {
            Mac mac = Mac.getInstance(HMAC_SHA256);
            mac.init(new SecretKeySpec(hexToByteArray(key), HMAC_SHA256));
            return toHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("No se ha podido firmar con HMAC", e);
        }
    }

    /** Key that ciphers the activation messages, derived from the activation code. */
    public static String generaClaveDerivacion(String activationCode) {
        try {
            Mac mac = Mac.getInstance(HMAC_SHA256);
            mac.init(new SecretKeySpec(activationCode.getBytes(StandardCharsets.UTF_8), HMAC_SHA256));
            return toHex(mac.doFinal(hexToByteArray(sha256(activationCode))));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("No se ha podido derivar la clave", e);
        }
    }

    /** Ciphers the message; null when it cannot be ciphered with that key. */
    public static String encryptMobileMessage(String message, String key, String hash) {
        try {
            Cipher cipher = mobileCipher(Cipher.ENCRYPT_MODE, key, hash);
            return Base64.encodeToString(cipher.doFinal(message.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            Log.e(TAG, "No se ha podido cifrar el mensaje: " + e.getMessage());
            return null;
        }
    }

    /** Deciphers the message; null when it cannot be deciphered with that key. */
    public static String decryptMobileMessage(String message, String key, String hash) {
        try {
            Cipher cipher = mobileCipher(Cipher.DECRYPT_MODE, key, hash);
            return new String(cipher.doFinal(Base64.decode(message, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            Log.e(TAG, "No se ha podido descifrar el mensaje: " + e.getMessage());
            return null;
        }
    }

    /** Bytes of the hexadecimal text. */
    public static byte[] hexToByteArray(String hex) {
        if (hex.length() % 2 != 0)
            throw new IllegalArgumentException("Texto hexadecimal de longitud impar");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    private static Cipher mobileCipher(int mode, String key, String hash) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(AES_CBC);
        byte[] iv = Arrays.copyOf(hexToByteArray(hash), 16);
        cipher.init(mode, new SecretKeySpec(hexToByteArray(key), "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format(Locale.ROOT, "%02X", b));
        }
        return hex.toString();
    }
}
