package icg.android.database.models.scaleBarcodeGenerator;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Builds the content of a scale barcode (a weighed product's label) from a pattern, one character
 * a digit: R the product reference, W the weight in grams, P the price with the given decimals,
 * C the check digit of the digits before it (EAN/UPC rule); any other digit is kept as it is (a
 * prefix such as 21). The fields are right aligned and padded with zeros; a field longer than its
 * places keeps its last digits. For example "21RRRRRPPPPPC" with reference 123, price 4.50 and 2
 * decimals gives 2100123004508.
 */
public final class ScaleBarcodeGenerator {

    private ScaleBarcodeGenerator() {
    }

    /**
     * Empty when the pattern holds a character that is neither a field letter nor a digit.
     */
    public static String generateBarcodeFromPattern(String pattern, int decimals, String reference, double weight, BigDecimal price) {
        if (pattern == null || pattern.isEmpty())
            return "";
        String upper = pattern.toUpperCase();
        String referenceDigits = digitsOf(reference);
        String weightDigits = String.valueOf(Math.round(Math.abs(weight) * 1000));
        String priceDigits = price == null ? "0" : price.abs().movePointRight(Math.max(decimals, 0)).setScale(0, RoundingMode.HALF_UP).toPlainString();

        StringBuilder barcode = new StringBuilder();
        int i = 0;
        while (i < upper.length()) {
            char c = upper.charAt(i);
            if (c == 'R' || c == 'W' || c == 'P') {
                int length = 0;
                while (i + length < upper.length() && upper.charAt(i + length) == c)
                    length++;
                String value = c == 'R' ? referenceDigits : (c == 'W' ? weightDigits : priceDigits);
                barcode.append(fit(value, length));
                i += length;
            } else if (c == 'C') {
                barcode.append(checkDigit(barcode.toString()));
                i++;
            } else if (Character.isDigit(c)) {
                barcode.append(c);
                i++;
            } else {
                return "";
            }
        }
        return barcode.toString();
    }

    private static String digitsOf(String text) {
        StringBuilder digits = new StringBuilder();
        if (text != null)
            for (char c : text.toCharArray())
                if (Character.isDigit(c))
                    digits.append(c);
        return digits.length() == 0 ? "0" : digits.toString();
    }

    private static String fit(String value, int length) {
        if (value.length() >= length)
            return value.substring(value.length() - length);
        StringBuilder padded = new StringBuilder();
        for (int i = value.length(); i < length; i++)
            padded.append('0');
        return padded.append(value).toString();
    }

    /**
     * From the right, the digits weigh 3 and 1 in turn; the check digit takes the sum to the next
     * ten.
     */
    private static char checkDigit(String digits) {
        int sum = 0;
        boolean triple = true;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int digit = digits.charAt(i) - '0';
            sum += triple ? digit * 3 : digit;
            triple = !triple;
        }
        return (char) ('0' + (10 - sum % 10) % 10);
    }
}
