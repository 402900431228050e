package es.lorlavan.paysys.Utils;

import android.util.Base64;

import es.lorlavan.paysys.Exceptions.RedCLSCifradoException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests and ciphers of the SSM petitions. The cipher keys are built from a text (license,
 * device, user data ...): its SHA-256, whole for AES-256 and its first 24 bytes for triple
 * DES, both in CBC mode with PKCS5 padding and a zero vector; ciphered texts travel in
 * Base64.
 */
public class RedCLSCifradoUtil {

	private static final String TAG = "RedCLSCifradoUtil";
	private static final String AES = "AES/CBC/PKCS5Padding";
	private static final String TDES = "DESede/CBC/PKCS5Padding";

	private RedCLSCifradoUtil() {
	}

	/** SHA-256 of the UTF-8 text, in lower-case hexadecimal. */
	public static String SHA(String text) throws RedCLSCifradoException {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest)
				hex.append(String.format(Locale.ROOT, "%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RedCLSCifradoException("SHA-256 no disponible", e);
		}
	}

	/** The data ciphered with AES under the key text; null when it cannot be ciphered. */
	public static String encryptAES(String data, String keyText) {
		return cipher(Cipher.ENCRYPT_MODE, AES, "AES", 32, 16, data, keyText);
	}

	/** The data ciphered with triple DES under the key text; null when it cannot be ciphered. */
	public static String encryptTdes(String data, String keyText) {
		return cipher(Cipher.ENCRYPT_MODE, TDES, "DESede", 24, 8, data, keyText);
	}

	/** The data deciphered with triple DES under the key text; null when it cannot be deciphered. */
	public static String decipherTdes(String data, String keyText) {
		return cipher(Cipher.DECRYPT_MODE, TDES, "DESede", 24, 8, data, keyText);
	}

	private static String cipher(int mode, String transformation, String algorithm, int keyLength, int blockLength,
								 String data, String keyText) {
		if (data == null || keyText == null)
			return null;
		try {
			byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(StandardCharsets.UTF_8)), keyLength);
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(mode, new SecretKeySpec(key, algorithm), new IvParameterSpec(new byte[blockLength]));
			if (mode == Cipher.ENCRYPT_MODE)
				return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
			return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			Log.e(TAG, "Error de cifrado: " + e.getMessage());
			return null;
		}
	}
}
