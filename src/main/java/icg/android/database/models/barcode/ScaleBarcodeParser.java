/*
 * Decodes numeric scale barcodes into an article reference and a decimal value, using up to nine
 * configuration slots. Slots 1, 2, 4 and 5 serve 13-character codes, slot 3 serves 20-character
 * codes and slots 6 to 9 serve 12-character codes. The public parseBarcode picks candidate slots
 * by length, accepts the first whose prefix matches and whose check digit is valid, then reads the
 * 'R' and 'P'/'W' positions of that slot's barcodeFormat. setScaleBarcodeConfiguration must run
 * before parsing, or parsing throws NoBarcodeConfigurationException.
 */
package icg.android.database.models.barcode;

import icg.tpv.entities.barcode.ScaleBarcode;
import icg.tpv.entities.barcode.ScaleBarcodeConfiguration;
import icg.tpv.entities.utilities.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The nine configurations are plain mutable fields read by every parse call, so a later
 * setScaleBarcodeConfiguration call changes how all subsequent barcodes are decoded.
 */
public class ScaleBarcodeParser {

    /**
     * The digit in each field name is the configIndex used by every private method; a null field
     * means that slot is unused and never matches.
     */
    private ScaleBarcodeConfiguration barcodeConfiguration1;
    private ScaleBarcodeConfiguration barcodeConfiguration2;
    private ScaleBarcodeConfiguration barcodeConfiguration3;
    private ScaleBarcodeConfiguration barcodeConfiguration4;
    private ScaleBarcodeConfiguration barcodeConfiguration5;
    private ScaleBarcodeConfiguration barcodeConfiguration6;
    private ScaleBarcodeConfiguration barcodeConfiguration7;
    private ScaleBarcodeConfiguration barcodeConfiguration8;
    private ScaleBarcodeConfiguration barcodeConfiguration9;

    /**
     * Replaces all nine slots at once; passing null for a position switches that slot off.
     */
    public void setScaleBarcodeConfiguration(ScaleBarcodeConfiguration barcodeConfiguration1, ScaleBarcodeConfiguration barcodeConfiguration2,
                                             ScaleBarcodeConfiguration barcodeConfiguration3, ScaleBarcodeConfiguration barcodeConfiguration4,
                                             ScaleBarcodeConfiguration barcodeConfiguration5, ScaleBarcodeConfiguration barcodeConfiguration6,
                                             ScaleBarcodeConfiguration barcodeConfiguration7, ScaleBarcodeConfiguration barcodeConfiguration8,
                                             ScaleBarcodeConfiguration barcodeConfiguration9) {
        this.barcodeConfiguration1 = barcodeConfiguration1;
        this.barcodeConfiguration2 = barcodeConfiguration2;
        this.barcodeConfiguration3 = barcodeConfiguration3;
        this.barcodeConfiguration4 = barcodeConfiguration4;
        this.barcodeConfiguration5 = barcodeConfiguration5;
        this.barcodeConfiguration6 = barcodeConfiguration6;
        this.barcodeConfiguration7 = barcodeConfiguration7;
        this.barcodeConfiguration8 = barcodeConfiguration8;
        this.barcodeConfiguration9 = barcodeConfiguration9;
    }

    /**
     * True when at least one slot is non-null, which is the only precondition parseBarcode checks
     * before looking at the barcode itself.
     */
    public boolean isConfigured() {
        return barcodeConfiguration1 != null || barcodeConfiguration2 != null ||
               barcodeConfiguration3 != null || barcodeConfiguration4 != null ||
               barcodeConfiguration5 != null || barcodeConfiguration6 != null ||
               barcodeConfiguration7 != null || barcodeConfiguration8 != null ||
               barcodeConfiguration9 != null;
    }

    /**
     * Parses the scale barcode
     *
     * @param barcode
     * @return
     * @throws NoBarcodeConfigurationException when no barcode configuration has been set
     */
    public ScaleBarcode parseBarcode(String barcode) throws NoBarcodeConfigurationException {

        // This check runs before the null test on barcode, so an unconfigured parser throws even
        // for a null barcode, while a configured one returns an isOk false result for it.
        if(!isConfigured()) {
            throw new NoBarcodeConfigurationException();
        }

        ScaleBarcode parsedBarcode;

        // EAN-13 barcodes (13 digits)
        if (barcode != null && barcode.length() == 13) {
            // Slots are tried in the order 1, 2, 4, 5 and the first match wins, so if two slots
            // share a prefix the lower-numbered one decides the format used.
            if (isPrefixOk(barcode, 1) && isControlDigitOk(barcode))
                parsedBarcode = parseBarcode(barcode, 1, ScaleBarcode.BarcodeType.ean13);
            else if (isPrefixOk(barcode, 2) && isControlDigitOk(barcode))
                parsedBarcode = parseBarcode(barcode, 2, ScaleBarcode.BarcodeType.ean13);
            else if (isPrefixOk(barcode, 4) && isControlDigitOk(barcode))
                parsedBarcode = parseBarcode(barcode, 4, ScaleBarcode.BarcodeType.ean13);
            else if (isPrefixOk(barcode, 5) && isControlDigitOk(barcode))
                parsedBarcode = parseBarcode(barcode, 5, ScaleBarcode.BarcodeType.ean13);
            else {
                // A length match with no matching slot yields a result with isOk false rather than
                // an exception.
                parsedBarcode = new ScaleBarcode();
                parsedBarcode.isOk = false;
            }

            return parsedBarcode;
        }
        //checking EAN-128 barcode
        if (barcode != null && barcode.length() == 20) {
            // Twenty-character codes can match only slot 3.
            if (isPrefixOk(barcode, 3) && isControlDigitOk(barcode))
                parsedBarcode = parseBarcode(barcode, 3, ScaleBarcode.BarcodeType.ean128);
            else {
                parsedBarcode = new ScaleBarcode();
                parsedBarcode.isOk = false;
            }

            return parsedBarcode;
        }
        //checking UPC
        if (barcode != null && barcode.length() == 12) {
            // Twelve-character codes are tried against slots 6 to 9 in order, first match winning.
            if (isPrefixOk(barcode, 6) && isControlDigitOk(barcode))
                parsedBarcode = parseBarcode(barcode, 6, ScaleBarcode.BarcodeType.upc);
            else if (isPrefixOk(barcode, 7) && isControlDigitOk(barcode))
                parsedBarcode = parseBarcode(barcode, 7, ScaleBarcode.BarcodeType.upc);
            else if (isPrefixOk(barcode, 8) && isControlDigitOk(barcode))
                parsedBarcode = parseBarcode(barcode, 8, ScaleBarcode.BarcodeType.upc);
            else if (isPrefixOk(barcode, 9) && isControlDigitOk(barcode))
                parsedBarcode = parseBarcode(barcode, 9, ScaleBarcode.BarcodeType.upc);
            else {
                parsedBarcode = new ScaleBarcode();
                parsedBarcode.isOk = false;
            }

            return parsedBarcode;
        }

        // Null input and every other length fall through to an isOk false result.
        parsedBarcode = new ScaleBarcode();
        parsedBarcode.isOk = false;

        return parsedBarcode;
    }

    /**
     * Any exception raised while extracting fields, for example a substring range past the end of
     * the barcode or non-digit characters in the data field, is caught here and reported as isOk
     * false instead of propagating.
     */
    private ScaleBarcode parseBarcode(String barcode, int configIndex, ScaleBarcode.BarcodeType barcodeType) {

        ScaleBarcode parsedBarcode;

        try {
            String articleRef = parseArticleRef(barcode, configIndex);
            BigDecimal data = parseData(barcode, configIndex);

            parsedBarcode = new ScaleBarcode();
            parsedBarcode.articleRef = articleRef;
            parsedBarcode.setData(data);
            // getDataType gives 100 for a format containing 'P', 101 for one with only 'W', and 0
            // otherwise.
            parsedBarcode.dataType = getDataType(configIndex);
            parsedBarcode.barcodeType = barcodeType;
            parsedBarcode.isOk = true;
        } catch (Exception ex) {
            parsedBarcode = new ScaleBarcode();
            parsedBarcode.isOk = false;
        }

        return parsedBarcode;
    }

    /*
     * Checks whether the barcode starts with the prefix code of the
     * configuration at the given index.
     */
    private boolean isPrefixOk(String barcode, int configIndex) {
        // Returns false for an empty slot or an index outside 1 to 9; slot 3 uses the
        // two-character 20-digit rule and slots 6 to 9 the one-character rule.
        if (configIndex == 1 && barcodeConfiguration1 != null)
            return isEan13PrefixOk(barcode, barcodeConfiguration1);

        if (configIndex == 2 && barcodeConfiguration2 != null)
            return isEan13PrefixOk(barcode, barcodeConfiguration2);

        if (configIndex == 4 && barcodeConfiguration4 != null)
            return isEan13PrefixOk(barcode, barcodeConfiguration4);

        if (configIndex == 5 && barcodeConfiguration5 != null)
            return isEan13PrefixOk(barcode, barcodeConfiguration5);

        if (configIndex == 3 && barcodeConfiguration3 != null)
            return isEan128PrefixOk(barcode, barcodeConfiguration3);

        if (configIndex == 6 && barcodeConfiguration6 != null)
            return isUPCPrefixOk(barcode, barcodeConfiguration6);

        if (configIndex == 7 && barcodeConfiguration7 != null)
            return isUPCPrefixOk(barcode, barcodeConfiguration7);

        if (configIndex == 8 && barcodeConfiguration8 != null)
            return isUPCPrefixOk(barcode, barcodeConfiguration8);

        if (configIndex == 9 && barcodeConfiguration9 != null)
            return isUPCPrefixOk(barcode, barcodeConfiguration9);

        return false;
    }

    /**
     * Compares the first two digits of an EAN-13 barcode with the prefix code
     * @param barcode
     * @param configuration
     * @return
     */
    private boolean isEan13PrefixOk(String barcode, ScaleBarcodeConfiguration configuration) {

        // With prefixCode 5 and a barcodeFormat of length 10, 5 is less than 10, so the expected
        // prefix becomes "25" and is compared with the first two characters of the barcode; with
        // prefixCode 27 and the same format it stays "27".
        String code = String.valueOf(configuration.prefixCode);

        if (configuration.prefixCode < configuration.barcodeFormat.length())
            code = "2" + code;

        return code.equals(barcode.substring(0, 2));
    }

    /**
     * Compares the first two digits of an EAN-128 barcode with the prefix code
     * @param barcode
     * @param configuration
     * @return
     */
    private boolean isEan128PrefixOk(String barcode, ScaleBarcodeConfiguration configuration) {

        // Same rule as the 13-digit check but padding with "0": prefixCode 1 with a longer format
        // gives "01".
        String code = String.valueOf(configuration.prefixCode);

        if (configuration.prefixCode < configuration.barcodeFormat.length())
            code = "0" + code;

        return code.equals(barcode.substring(0, 2));
    }

    /**
     * Compares the first digit of a UPC barcode with the prefix code
     * @param barcode
     * @param configuration
     * @return
     */
    private boolean isUPCPrefixOk(String barcode, ScaleBarcodeConfiguration configuration) {
        // The whole decimal text of prefixCode is compared with a single character, so prefixCode
        // 2 matches codes starting with '2' and a prefixCode of 10 or more never matches.
        return String.valueOf(configuration.prefixCode).equals(barcode.substring(0, 1));
    }

    /**
     * A last character that is not a digit makes the check fail immediately.
     */
    private boolean isControlDigitOk(String barcode) {
        int scaleBarcodeVerificationDigit;

        try {
            scaleBarcodeVerificationDigit = Integer.parseInt(barcode.substring(barcode.length() - 1));
        } catch (NumberFormatException numberFormatException) {
            return false;
        }

        List<Integer> list;

        // Non-digit characters before the check digit are dropped by barcodeToIntList, so the list
        // can be shorter than the barcode.
        list = barcodeToIntList(barcode.substring(0, barcode.length()-1));

        // The weighted sum is computed only when ScaleBarcode.isScaleBarcode accepts the digit
        // list; otherwise the check fails.
        if (ScaleBarcode.isScaleBarcode(list)) {
            //Collections é utilizada pra reverter a posiçaõ dos indices no array
            Collections.reverse(list);

            // After reversing, position 1 is the digit next to the check digit; odd positions are
            // weighted 3 and even positions 1.
            int sumOdd = 0;
            int sumEven = 0;

            int i = 1;

            for(int dig : list){
                if (i % 2 == 0)
                    sumEven += dig;
                else
                    sumOdd += dig;
                i++;
            }

            // For data digits 400638133393, the reversed odd positions sum to 23 and the even ones
            // to 20, so s = 69 + 20 = 89 and the expected check digit is 10 - 9 = 1.
            int s = (sumOdd * 3) + sumEven;

            int realControlDigit = 10 - (s % 10);

            // When s is a multiple of 10, such as 90, the previous line yields 10, and this
            // reduces it to the single digit 0.
            realControlDigit = realControlDigit % 10;

            return realControlDigit == scaleBarcodeVerificationDigit;
        }

        return false;
    }

    /**
     * Builds one Integer per digit character and silently skips anything else.
     */
    private List<Integer> barcodeToIntList(String barcode) {

        List<Integer> list = new ArrayList<>();

        for (char c : barcode.toCharArray()) {
            try {
                list.add(Integer.parseInt(String.valueOf(c)));
            } catch (NumberFormatException numberFormatException) {
                //do nothing
            }
        }

        return list;
    }

    /**
     * Parses the product identifying number (or article reference) on the scale barcode
     *
     * @param barcode
     * @param barcodeConfigurationIndex The index of the barcode
     *                                  configuration checked. (1 to 9)
     * @return
     */
    private String parseArticleRef(String barcode, int barcodeConfigurationIndex) {

        // The format positions are counted after the prefix, so the first 'R' index is shifted by
        // 1 for 12-digit slots and by 2 for the others; with format "RRRRRPPPPP" in a 13-digit
        // slot the reference is barcode characters 2 to 6.
        String articleRef = "";
        String barcodeFormat = getBarcodeFormat(barcodeConfigurationIndex);
        int offset;

        if (barcodeConfigurationIndex >= 6 && barcodeConfigurationIndex <= 9)
            offset = 1;
        else
            offset = 2;

        if (barcodeFormat != null) {
            int startIndex = barcodeFormat.indexOf('R');

            if (startIndex != -1)
                startIndex += offset;
            else
                startIndex = 0;

            int numberOfDigits = StringUtils.countCharOccurrences(barcodeFormat, 'R');

            // startIndex stays 0 only when the format has no 'R', which gives an empty reference;
            // a missing slot or null format also yields an empty string.
            if (startIndex != 0)
                articleRef = barcode.substring(startIndex, startIndex + numberOfDigits);
        }

        return articleRef;
    }

    /**
     * Parses the product data (the 'P' or 'W' digits) on the scale barcode
     *
     * @param barcode
     * @param barcodeConfigurationIndex The index of the barcode
     *                                  configuration checked. (1 to 9)
     * @return
     */
    private BigDecimal parseData(String barcode, int barcodeConfigurationIndex) {

        // The initial offset of 2 is replaced below by the same 1-or-2 rule used for the article
        // reference.
        int decimalDigits = 0;
        int offset = 2;
        String parsedData;
        String barcodeFormat = getBarcodeFormat(barcodeConfigurationIndex);

        if (barcodeFormat == null)
            return BigDecimal.ZERO;

        if (barcodeConfigurationIndex == 1 && barcodeConfiguration1 != null) {
            decimalDigits = barcodeConfiguration1.decimalDigits;
            offset = 2;
        }
        else if (barcodeConfigurationIndex == 2 && barcodeConfiguration2 != null) {
            decimalDigits = barcodeConfiguration2.decimalDigits;
            offset = 2;
        }
        else if (barcodeConfigurationIndex == 3 && barcodeConfiguration3 != null) {
            decimalDigits = barcodeConfiguration3.decimalDigits;
            offset = 2;
        }
        else if (barcodeConfigurationIndex == 4 && barcodeConfiguration4 != null) {
            decimalDigits = barcodeConfiguration4.decimalDigits;
            offset = 2;
        }
        else if (barcodeConfigurationIndex == 5 && barcodeConfiguration5 != null) {
            decimalDigits = barcodeConfiguration5.decimalDigits;
            offset = 2;
        }
        else if (barcodeConfigurationIndex == 6 && barcodeConfiguration6 != null) {
            decimalDigits = barcodeConfiguration6.decimalDigits;
            offset = 1;
        }
        else if (barcodeConfigurationIndex == 7 && barcodeConfiguration7 != null) {
            decimalDigits = barcodeConfiguration7.decimalDigits;
            offset = 1;
        }
        else if (barcodeConfigurationIndex == 8 && barcodeConfiguration8 != null) {
            decimalDigits = barcodeConfiguration8.decimalDigits;
            offset = 1;
        }
        else if (barcodeConfigurationIndex == 9 && barcodeConfiguration9 != null) {
            decimalDigits = barcodeConfiguration9.decimalDigits;
            offset = 1;
        }

        // Taking the maximum of the two indexOf results picks whichever of 'P' or 'W' is present;
        // if both appear, the later first occurrence is used.
        int dataIndexStart = Math.max(barcodeFormat.indexOf('P'), barcodeFormat.indexOf('W'));

        // A format with neither 'P' nor 'W' gives zero, and parseBarcode still reports the barcode
        // as valid.
        if (dataIndexStart == -1)
            return BigDecimal.ZERO;

        dataIndexStart += offset;

        // The field length is the larger of the 'P' and 'W' counts, read starting from the shifted
        // start index.
        int numberOfDigits = Math.max(StringUtils.countCharOccurrences(barcodeFormat, 'P'), StringUtils.countCharOccurrences(barcodeFormat, 'W'));

        parsedData = barcode.substring(dataIndexStart, dataIndexStart + numberOfDigits);
        BigDecimal parsedNumber;

        // A decimal point is inserted decimalDigits places from the right: "01234" with 3 decimals
        // becomes "01.234", that is 1.234, and with 0 decimals "01234." parses as 1234; more
        // decimals than digits makes substring throw, which the caller turns into isOk false.
        parsedData = parsedData.substring(0, parsedData.length() - decimalDigits) + "." + parsedData.substring(parsedData.length() - decimalDigits);
        parsedNumber = new BigDecimal(parsedData);
        // The string already has exactly decimalDigits fraction digits, so setting this scale
        // needs no rounding and the value is unchanged.
        parsedNumber = parsedNumber.setScale(decimalDigits, RoundingMode.UNNECESSARY);

        return parsedNumber;
    }


    /**
     * 'P' takes precedence over 'W' when a format contains both.
     */
    private int getDataType(int barcodeConfigurationIndex) {

        String barcodeFormat = getBarcodeFormat(barcodeConfigurationIndex);

        if (barcodeFormat != null) {
            if (barcodeFormat.contains(String.valueOf('P')))
                return 100;
            else if (barcodeFormat.contains(String.valueOf('W')))
                return 101;
        }

        return 0;
    }


    /**
     * Returns null for an empty slot or an index outside 1 to 9, which the callers turn into an
     * empty reference, a zero value or data type 0.
     */
    private String getBarcodeFormat(int barcodeConfigurationIndex) {

        if (barcodeConfigurationIndex == 1 && barcodeConfiguration1 != null)
            return barcodeConfiguration1.barcodeFormat;
        else if (barcodeConfigurationIndex == 2 && barcodeConfiguration2 != null)
            return barcodeConfiguration2.barcodeFormat;
        else if (barcodeConfigurationIndex == 3 && barcodeConfiguration3 != null)
            return barcodeConfiguration3.barcodeFormat;
        else if (barcodeConfigurationIndex == 4 && barcodeConfiguration4 != null)
            return barcodeConfiguration4.barcodeFormat;
        else if (barcodeConfigurationIndex == 5 && barcodeConfiguration5 != null)
            return barcodeConfiguration5.barcodeFormat;
        else if (barcodeConfigurationIndex == 6 && barcodeConfiguration6 != null)
            return barcodeConfiguration6.barcodeFormat;
        else if (barcodeConfigurationIndex == 7 && barcodeConfiguration7 != null)
            return barcodeConfiguration7.barcodeFormat;
        else if (barcodeConfigurationIndex == 8 && barcodeConfiguration8 != null)
            return barcodeConfiguration8.barcodeFormat;
        else if (barcodeConfigurationIndex == 9 && barcodeConfiguration9 != null)
            return barcodeConfiguration9.barcodeFormat;

        return null;
    }
}
