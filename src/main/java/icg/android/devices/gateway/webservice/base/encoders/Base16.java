package icg.android.devices.gateway.webservice.base.encoders;

/**
 * Hexadecimal text of binary data, as BAC Credomatic's service takes card tracks and KSNs.
 */
public class Base16 {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Two upper case digits a byte.
     */
    public static String byteArrayToHexStringCredomatic(byte[] data) {
        char[] text = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            text[i * 2] = DIGITS[(data[i] >> 4) & 0x0F];
            text[i * 2 + 1] = DIGITS[data[i] & 0x0F];
        }
        return new String(text);
    }
}
