package icg.android.database.models.barcode;

/**
 * EAN-13 codes: 12 digits followed by their control digit (the digits weighted 1 and 3 in turn
 * from the left; the control digit takes the sum up to the next multiple of ten).
 */
public class EAN13Parser {

    private EAN13Parser() {
    }

    /**
     * The control digit of the first 12 digits of the code, as text.
     */
    public static String generateEAN13ControlDigit(String code) {
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            int digit = code.charAt(i) - '0';
            sum += (i % 2 == 0) ? digit : digit * 3;
        }
        return String.valueOf((10 - sum % 10) % 10);
    }

    public static boolean isValidEAN13(String code) {
        if (code == null || !code.matches("[0-9]{13}"))
            return false;
        return generateEAN13ControlDigit(code).charAt(0) == code.charAt(12);
    }
}
