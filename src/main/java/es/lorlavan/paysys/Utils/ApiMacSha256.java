package es.lorlavan.paysys.Utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signature "HMAC_SHA256_V1" of the petitions to the virtual payment API: the merchant key
 * (Base64) ciphers the operation's identifier with triple DES, and that key signs with
 * HMAC-SHA256 the Base64 of the petition's data.
 */
public class ApiMacSha256 {

	public String createMerchantSignature(String merchantKey, String data, String operation)
			throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		byte[] key = Base64.decode(merchantKey, Base64.DEFAULT);
		Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
		byte[] operationBytes = operation.getBytes(StandardCharsets.UTF_8);
		byte[] padded = new byte[((operationBytes.length + 7) / 8) * 8];
		System.arraycopy(operationBytes, 0, padded, 0, operationBytes.length);
		byte[] operationKey = cipher.doFinal(padded);

		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(operationKey, "HmacSHA256"));
		byte[] encodedData = Base64.encode(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
		return Base64.encodeToString(mac.doFinal(encodedData), Base64.NO_WRAP);
	}
}
