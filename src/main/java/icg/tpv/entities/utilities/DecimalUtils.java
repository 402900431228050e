package icg.tpv.entities.utilities;

import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Number formatting and parsing for screens, receipts and audits. Amounts are written with the
 * grouping and decimal separators of the default locale and rounded half up, as in "1,234.56".
 * Where a currency is given, its initials go before or after the number, separated by a space
 * ("1,234.56 €"). A null amount is written as zero.
 */
public class DecimalUtils {

    /**
     * The DecimalFormat mask for a number of decimals. With fixedDecimals every decimal is shown
     * ("#,##0.00"); without it trailing zero decimals are dropped ("#,##0.##").
     */
    public static String getNumericMask(int decimalCount, boolean fixedDecimals) {
        StringBuilder mask = new StringBuilder("#,##0");
        if (decimalCount > 0) {
            mask.append('.');
            for (int i = 0; i < decimalCount; i++)
                mask.append(fixedDecimals ? '0' : '#');
        }
        return mask.toString();
    }

    public static String getAmountAsString(BigDecimal amount, int decimalCount) {
        return getAmountAsString(amount, decimalCount, true);
    }

    public static String getAmountAsString(BigDecimal amount, int decimalCount, boolean fixedDecimals) {
        return format(amount, getNumericMask(decimalCount, fixedDecimals));
    }

    public static String getAmountAsString(BigDecimal amount, String mask) {
        return format(amount, mask);
    }

    public static String getAmountAsString(BigDecimal amount, Currency currency) {
        if (currency == null)
            return getAmountAsString(amount, 2);
        return getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
    }

    public static String getAmountAsString(BigDecimal amount, int decimalCount, String initials, boolean initialsBefore) {
        return addInitials(getAmountAsString(amount, decimalCount), initials, initialsBefore, " ");
    }

    public static String getAmountAsString(BigDecimal amount, String mask, String initials, boolean initialsBefore) {
        return addInitials(format(amount, mask), initials, initialsBefore, " ");
    }

    public static String getAmountAsStringWithoutSpaces(BigDecimal amount, int decimalCount, String initials, boolean initialsBefore) {
        return addInitials(getAmountAsString(amount, decimalCount), initials, initialsBefore, "");
    }

    /**
     * Shows at least decimalCount decimals and one more when the amount has it, so a price of
     * 1.255 in a two decimal currency reads "1.255" and 1.25 reads "1.25".
     */
    public static String getAmountAsStringWithOneMoreDecimal(BigDecimal amount, int decimalCount) {
        return format(amount, getNumericMask(decimalCount, true) + (decimalCount > 0 ? "#" : ".#"));
    }

    public static String getDoubleAsString(double value, int decimalCount, boolean fixedDecimals) {
        return getAmountAsString(BigDecimal.valueOf(value), decimalCount, fixedDecimals);
    }

    /**
     * The plain value, without grouping and without trailing zero decimals: 12.50 gives "12.5".
     */
    public static String getBigDecimalAsString(BigDecimal value) {
        if (value == null || value.signum() == 0)
            return "0";
        return value.stripTrailingZeros().toPlainString();
    }

    public static String getNumberAsString(long value) {
        return new DecimalFormat("#,##0").format(value);
    }

    /**
     * Up to two decimals followed by " %": 21.0 gives "21 %" and 5.5 gives "5.5 %".
     */
    public static String getValueAsPercentage(double value) {
        return getDoubleAsString(value, 2, false) + " %";
    }

    /**
     * The number padded with zeros on the left to the given length: 42 with 7 gives "0000042".
     */
    public static String getIntAsStringWithZeros(int value, int length) {
        StringBuilder text = new StringBuilder(String.valueOf(Math.abs(value)));
        while (text.length() < length)
            text.insert(0, '0');
        return value < 0 ? "-" + text : text.toString();
    }

    public static BigDecimal round(double value, int decimalCount) {
        return BigDecimal.valueOf(value).setScale(decimalCount, RoundingMode.HALF_UP);
    }

    public static int rangeValue(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static boolean isGreaterThan(BigDecimal value, BigDecimal other) {
        if (value == null)
            value = BigDecimal.ZERO;
        if (other == null)
            other = BigDecimal.ZERO;
        return value.compareTo(other) > 0;
    }

    /**
     * Reads a number typed or received as text. A comma is taken as the decimal separator when
     * there is no point, and the grouping spaces are ignored. Text that is not a number gives zero.
     */
    public static BigDecimal getBigDecimalFromString(String value) {
        String text = normalize(value);
        if (text.isEmpty())
            return BigDecimal.ZERO;
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    public static BigDecimal getStringAsBigdecimal(String value) {
        return getBigDecimalFromString(value);
    }

    public static double getDoubleValue(String value) {
        return getBigDecimalFromString(value).doubleValue();
    }

    public static double stringToDouble(String value) {
        return getBigDecimalFromString(value).doubleValue();
    }

    public static int stringToInt(String value, int defaultValue) {
        String text = normalize(value);
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static String normalize(String value) {
        if (value == null)
            return "";
        String text = value.trim().replace(" ", "").replace("\u00A0", "");
        if (text.indexOf(',') >= 0) {
            if (text.indexOf('.') >= 0)
                text = text.replace(",", "");
            else
                text = text.replace(',', '.');
        }
        if (text.startsWith("+"))
            text = text.substring(1);
        return text;
    }

    private static String format(BigDecimal amount, String mask) {
        DecimalFormat format = new DecimalFormat(mask);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(amount == null ? BigDecimal.ZERO : amount);
    }

    private static String addInitials(String amount, String initials, boolean initialsBefore, String separator) {
        if (initials == null || initials.isEmpty())
            return amount;
        return initialsBefore ? initials + separator + amount : amount + separator + initials;
    }
}
