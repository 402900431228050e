/*
 * Turns a raw answer of the scale into a ScaleResult. The definition comes either whole from
 * setDefinition or built by setDevice from the scale's settings, and parse needs one: without it,
 * every answer gives an empty result. parse checks its steps in order: the frame (start and end
 * bytes), the weight positions, the number, and then the measure and the flags. isValidSequence is
 * set only after every check has passed.
 */
package icg.android.database.models.scaleConfiguration;

import icg.tpv.entities.devices.ScaleDevice;

import java.math.BigDecimal;

/**
 * Reads the weight, the measure unit and the state flags out of an answer of the scale, as its
 * definition says.
 */
public class ScaleSequenceParser {

    /**
     * Null until setDefinition or setDevice is called. parse reads it on every call.
     */
    private ScaleSequenceDefinition definition;

    public void setDefinition(ScaleSequenceDefinition definition) {
        this.definition = definition;
    }

    /**
     * Takes the definition the configured scale holds.
     */
    public void setDevice(ScaleDevice scale) {
        // A null scale leaves every field at its default: no sequences and a weight end of 0.
        // parse then rejects every answer at the position check.
        ScaleSequenceDefinition def = new ScaleSequenceDefinition();
        if (scale != null) {
            def.requestSequence = getBytesFromString(scale.requestSequence);
            def.startSequence = getBytesFromString(scale.startSequence);
            def.endSequence = getBytesFromString(scale.endSequence);
            def.weightStartPosition = scale.weightStartPosition;
            def.weightEndPosition = scale.weightEndPosition;
            // A separator counts only when its text has a character. Only that first character is
            // kept, as a byte.
            def.hasDecimalSeparator = scale.hasDecimalSeparator && scale.decimalSeparatorChar != null && !scale.decimalSeparatorChar.isEmpty();
            if (def.hasDecimalSeparator)
                def.decimalSeparatorChar = (byte) scale.decimalSeparatorChar.charAt(0);
            def.decimalDigitsCount = scale.decimalDigitsCount;
            def.hasMeasureUnits = scale.hasMeasureUnits;
            def.measureStartPosition = scale.measureStartPosition;
            def.measureEndPosition = scale.measureEndPosition;
            // Flags are decimal numbers kept as text. An empty text or one that is not a number
            // gives 0, which hasFlag treats as unused.
            def.notStableFlag = getByteFromString(scale.notEstableFlag);
            def.notStableTaredFlag = getByteFromString(scale.notEstableTaredFlag);
            def.taredFlag = getByteFromString(scale.taredFlag);
            def.zeroFlag = getByteFromString(scale.zeroFlag);
        }
        this.definition = def;
    }

    /**
     * The reading in data. A short answer made only of control bytes (an acknowledge, for
     * instance) is exceptional; an answer that does not match the definition is not valid.
     */
    public ScaleResult parse(String model, byte[] data) {
        ScaleResult result = new ScaleResult();
        if (data == null || data.length == 0 || definition == null)
            return result;

        // A lone byte below 0x20, or two of them, is reported as exceptional rather than as a
        // reading.
        if (data.length <= 2 && isControl(data)) {
            result.isExceptionalSequence = true;
            return result;
        }

        // The frame is checked before any position is used. A null start or end sequence accepts
        // any answer.
        if (!startsWith(data, definition.startSequence) || !endsWith(data, definition.endSequence))
            return result;

        int start = definition.weightStartPosition;
        int end = definition.weightEndPosition;
        // Positions count from the first byte of the answer, and both ends are included. For
        // example, weight 2-7 passes in a 10-byte answer, but a 7-byte answer is rejected because
        // end 7 is not below its length.
        if (end <= 0 || end < start || end >= data.length)
            return result;

        BigDecimal weight = readWeight(data, start, end);
        if (weight == null)
            return result;

        result.weight = weight;
        // The measure is skipped when its end falls outside the answer. Its bytes are decoded with
        // the default charset and trimmed.
        if (definition.hasMeasureUnits && definition.measureEndPosition < data.length && definition.measureStartPosition <= definition.measureEndPosition)
            result.measure = new String(data, definition.measureStartPosition, definition.measureEndPosition - definition.measureStartPosition + 1).trim();

        // Flags are searched only outside the weight. A flag byte that is also a digit, such as
        // 48, would otherwise match a zero inside the number.
        boolean notStable = hasFlag(data, definition.notStableFlag, start, end);
        boolean notStableTared = hasFlag(data, definition.notStableTaredFlag, start, end);
        result.isEstableWeight = !notStable && !notStableTared;
        // The not-stable-tared flag sets both states: the weight is not stable and it is tared.
        result.isTared = notStableTared || hasFlag(data, definition.taredFlag, start, end);
        result.isZero = hasFlag(data, definition.zeroFlag, start, end);
        result.isValidSequence = true;
        return result;
    }

    /**
     * The number between the weight positions: digits, a sign, spaces, and the decimal separator
     * when the definition has one (otherwise the decimals are the last digits). Null when other
     * characters are found or there is no digit.
     */
    private BigDecimal readWeight(byte[] data, int start, int end) {
        StringBuilder number = new StringBuilder();
        boolean negative = false;
        boolean hasDigits = false;
        // Spaces and '+' are skipped. A '-' anywhere in the range makes the weight negative.
        for (int i = start; i <= end; i++) {
            byte value = data[i];
            if (value >= '0' && value <= '9') {
                number.append((char) value);
                hasDigits = true;
            } else if (definition.hasDecimalSeparator && value == definition.decimalSeparatorChar) {
                // The separator becomes '.' so BigDecimal can read it. Two separators make the
                // text unreadable, and the catch below then returns null.
                number.append('.');
            } else if (value == '-') {
                negative = true;
            } else if (value != ' ' && value != '+') {
                return null;
            }
        }
        if (!hasDigits)
            return null;
        try {
            BigDecimal weight = new BigDecimal(number.toString());
            // Without a separator, the decimals are taken from the right. For example, "001250"
            // with 2 decimals reads 1250 and gives 12.50. With a separator, decimalDigitsCount is
            // not used.
            if (!definition.hasDecimalSeparator && definition.decimalDigitsCount > 0)
                weight = weight.movePointLeft(definition.decimalDigitsCount);
            return negative ? weight.negate() : weight;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Whether the flag byte is in the answer outside the weight.
     */
    private static boolean hasFlag(byte[] data, byte flag, int weightStart, int weightEnd) {
        // 0 means unused, so a 0 byte can never act as a flag.
        if (flag == 0)
            return false;
        for (int i = 0; i < data.length; i++) {
            if ((i < weightStart || i > weightEnd) && data[i] == flag)
                return true;
        }
        return false;
    }

    private static boolean isControl(byte[] data) {
        for (byte value : data) {
            if (value >= 0x20)
                return false;
        }
        return true;
    }

    private static boolean startsWith(byte[] data, byte[] prefix) {
        if (prefix == null)
            return true;
        if (prefix.length > data.length)
            return false;
        for (int i = 0; i < prefix.length; i++) {
            if (data[i] != prefix[i])
                return false;
        }
        return true;
    }

    private static boolean endsWith(byte[] data, byte[] suffix) {
        if (suffix == null)
            return true;
        if (suffix.length > data.length)
            return false;
        for (int i = 0; i < suffix.length; i++) {
            // Compares the last suffix.length bytes of the answer, in order.
            if (data[data.length - suffix.length + i] != suffix[i])
                return false;
        }
        return true;
    }

    /**
     * "2,48,13" gives the bytes 2, 48 and 13; an empty text gives none.
     */
    private static byte[] getBytesFromString(String text) {
        if (text == null || text.isEmpty())
            return null;
        // Parts are trimmed, so "2, 48 ,13" gives 2, 48 and 13. byteValue wraps values above 127
        // (200 becomes -56, the same signed byte the scale sends). A part that is not a number
        // becomes 0.
        String[] values = text.split(",");
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            try {
                bytes[i] = Integer.valueOf(values[i].trim()).byteValue();
            } catch (NumberFormatException e) {
                bytes[i] = 0;
            }
        }
        return bytes;
    }

    private static byte getByteFromString(String text) {
        if (text == null || text.isEmpty())
            return 0;
        try {
            // Unlike getBytesFromString, a value above 127 is out of range here and gives 0.
            return Byte.parseByte(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
