package com.common.apiutil.util;

/**
 * Text helpers of the terminal SDK.
 */
public class StringUtil {

	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	/** Two upper-case hex digits for each byte, no separators: {0x04, 0xA1} gives "04A1". */
	public static String toHexString(byte[] data) {
		StringBuilder hex = new StringBuilder(data.length * 2);
		for (byte b : data) {
			hex.append(HEX_DIGITS[(b >> 4) & 0x0F]);
			hex.append(HEX_DIGITS[b & 0x0F]);
		}
		return hex.toString();
	}
}
