package icg.tpv.mappers;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Turns a value (a kiosk password, for one) into the serial form it travels and is stored in, and
 * back. Built to encode, getValue gives the serial form of a plain value (its UTF-8 bytes in
 * Base64); built to decode, it gives back the plain value of a serial one.
 */
public class SerialUtils {

    private final boolean encode;

    public SerialUtils(boolean encode) {
        this.encode = encode;
    }

    /**
     * The value converted in the direction chosen; null stays null. A value that is not valid
     * Base64 is given back unchanged when decoding.
     */
    public String getValue(String value) {
        if (value == null)
            return null;
        if (encode)
            return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
        try {
            return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }
}
