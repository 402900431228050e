package icg.tpv.entities;

import java.math.BigInteger;

/**
 * Reads the EPC of an RFID tag of a product. Tags are written as SGTIN-96: 96 bits, shown as 24
 * hex digits, that hold the GS1 company prefix, the item reference and a serial number.
 */
public class RFID {
    private static final int SGTIN_96_HEADER = 0x30;
    private static final int[] COMPANY_PREFIX_BITS = {40, 37, 34, 30, 27, 24, 20};
    private static final int[] COMPANY_PREFIX_DIGITS = {12, 11, 10, 9, 8, 7, 6};

    /**
     * The EAN-13 of the product of an SGTIN-96 tag: the company prefix and the item reference
     * without the indicator digit, with its check digit. A code that is not SGTIN-96 comes back
     * as it is.
     */
    public String getEan(String epc) {
        if (epc == null || epc.length() != 24)
            return epc;
        BigInteger bits;
        try {
            bits = new BigInteger(epc, 16);
        } catch (NumberFormatException e) {
            return epc;
        }
        if (bits.shiftRight(88).intValue() != SGTIN_96_HEADER)
            return epc;
        int partition = bits.shiftRight(82).intValue() & 0x7;
        if (partition >= COMPANY_PREFIX_BITS.length)
            return epc;
        int prefixBits = COMPANY_PREFIX_BITS[partition];
        int itemBits = 44 - prefixBits;
        long companyPrefix = bits.shiftRight(82 - prefixBits).longValue() & ((1L << prefixBits) - 1);
        long itemReference = bits.shiftRight(38).longValue() & ((1L << itemBits) - 1);

        String prefix = pad(companyPrefix, COMPANY_PREFIX_DIGITS[partition]);
        String item = pad(itemReference, 13 - COMPANY_PREFIX_DIGITS[partition]);
        // the first digit of the item reference is the GTIN indicator, which EAN-13 leaves out
        String digits = prefix + item.substring(1);
        return digits + checkDigit(digits);
    }

    private static String pad(long value, int length) {
        StringBuilder text = new StringBuilder(Long.toString(value));
        while (text.length() < length)
            text.insert(0, '0');
        return text.toString();
    }

    private static int checkDigit(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            sum += (i % 2 == 0) ? digit * 3 : digit;
        }
        return (10 - sum % 10) % 10;
    }
}
