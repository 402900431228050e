package icg.tpv.entities.utilities;

import java.math.BigDecimal;

/**
 * Reads numbers from text that may be empty or wrong, falling back to a default value.
 */
public class ParseUtils {

    public static int stringToInt(String value, int defaultValue) {
        if (value == null)
            return defaultValue;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static BigDecimal stringToBigDecimal(String value, BigDecimal defaultValue) {
        if (value == null)
            return defaultValue;
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
