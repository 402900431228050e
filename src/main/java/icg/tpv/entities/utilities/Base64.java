package icg.tpv.entities.utilities;

import java.nio.charset.StandardCharsets;

/**
 * Base64 text for binary data that travels inside text: images in printer command strings,
 * receipts sent to external modules, codes read from QRs.
 */
public class Base64 {

    /**
     * With lineSeparators the text is broken in lines of 76 characters separated by CRLF, as MIME
     * does; without them it is one line.
     */
    public static String encodeToString(byte[] data, boolean lineSeparators) {
        if (data == null)
            return "";
        if (lineSeparators)
            return java.util.Base64.getMimeEncoder().encodeToString(data);
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * Decodes text that may hold line breaks or other characters outside the alphabet, which are
     * skipped.
     */
    public static byte[] decode(String text) {
        if (text == null)
            return new byte[0];
        return java.util.Base64.getMimeDecoder().decode(text);
    }

    /**
     * Decodes well formed text, where only line breaks may appear besides the alphabet.
     */
    public static byte[] decodeFast(String text) {
        if (text == null)
            return new byte[0];
        return java.util.Base64.getDecoder().decode(text.replace("\r", "").replace("\n", ""));
    }

    /**
     * Decodes Base64 text given as bytes and gives the result as UTF-8 text.
     */
    public static String decodeToString(byte[] data) {
        if (data == null)
            return "";
        return new String(java.util.Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8);
    }
}
