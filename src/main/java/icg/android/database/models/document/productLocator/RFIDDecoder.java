package icg.android.database.models.document.productLocator;

import java.math.BigInteger;

/**
 * Reads the bar code (EAN-13, or GTIN-14 when its indicator digit is not 0) of the product an
 * RFID tag identifies. The tag is an EPC in hexadecimal: an SGTIN-96 (24 digits); of a longer
 * reading (40 digits) the first 24 are the EPC.
 */
public class RFIDDecoder {

    private static final int SGTIN_96_HEADER = 0x30;
    private static final int EPC_HEX_LENGTH = 24;

    /**
     * Bits of the company prefix and of the item reference for each partition value (GS1 EPC Tag
     * Data Standard); the company prefix has 12 digits at partition 0 and one less at each next.
     */
    private static final int[] COMPANY_PREFIX_BITS = {40, 37, 34, 30, 27, 24, 20};
    private static final int[] ITEM_REFERENCE_BITS = {4, 7, 10, 14, 17, 20, 24};

    /**
     * The bar code; "" when the tag is not an SGTIN-96.
     */
    public String getEan(String tag) {
        if (tag == null || tag.trim().length() < EPC_HEX_LENGTH)
            return "";
        BigInteger epc;
        try {
            epc = new BigInteger(tag.trim().substring(0, EPC_HEX_LENGTH), 16);
        } catch (NumberFormatException e) {
            return "";
        }
        int header = epc.shiftRight(88).intValue() & 0xFF;
        if (header != SGTIN_96_HEADER)
            return "";
        int partition = epc.shiftRight(82).intValue() & 0x7;
        if (partition >= COMPANY_PREFIX_BITS.length)
            return "";
        int companyBits = COMPANY_PREFIX_BITS[partition];
        int itemBits = ITEM_REFERENCE_BITS[partition];
        int companyDigits = 12 - partition;
        int itemDigits = 13 - companyDigits;

        BigInteger companyPrefix = epc.shiftRight(38 + itemBits).and(BigInteger.ONE.shiftLeft(companyBits).subtract(BigInteger.ONE));
        BigInteger itemReference = epc.shiftRight(38).and(BigInteger.ONE.shiftLeft(itemBits).subtract(BigInteger.ONE));

        String company = pad(companyPrefix.toString(), companyDigits);
        String item = pad(itemReference.toString(), itemDigits);
        // The first digit of the item reference is the indicator digit of the GTIN-14.
        String gtin13 = item.substring(0, 1) + company + item.substring(1);
        String gtin14 = gtin13 + checkDigit(gtin13);
        return gtin14.startsWith("0") ? gtin14.substring(1) : gtin14;
    }

    private static String pad(String digits, int length) {
        StringBuilder padded = new StringBuilder(digits);
        while (padded.length() < length)
            padded.insert(0, '0');
        return padded.toString();
    }

    /**
     * The GS1 check digit: weights 3 and 1 from the right.
     */
    private static int checkDigit(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            sum += (i % 2 == 0) ? digit * 3 : digit;
        }
        return (10 - sum % 10) % 10;
    }
}
