package icg.android.database.models.scaleConfiguration;

/**
 * How the answers of a scale are read: the request sent to it, the bytes its answers start and end
 * with, where the weight is (positions in the answer, with or without a decimal separator, or else
 * with a fixed count of decimals), where the measure unit is, and the bytes that flag a weight not
 * stable, tared, tared and not stable, or zero (0 when not used).
 */
public class ScaleSequenceDefinition {
    public byte[] requestSequence;
    public byte[] startSequence;
    public byte[] endSequence;

    public int weightStartPosition;
    public int weightEndPosition;
    public boolean hasDecimalSeparator;
    public byte decimalSeparatorChar;
    public int decimalDigitsCount;

    public boolean hasMeasureUnits;
    public int measureStartPosition;
    public int measureEndPosition;

    public byte notStableFlag;
    public byte notStableTaredFlag;
    public byte taredFlag;
    public byte zeroFlag;

    /**
     * The length of the start sequence: the first position after it.
     */
    public int getStartSecuenceEndPosition() {
        return startSequence == null ? 0 : startSequence.length;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        text.append("Request: ").append(bytesToString(requestSequence)).append('\n');
        text.append("Start: ").append(bytesToString(startSequence)).append('\n');
        text.append("Weight: ");
        if (weightEndPosition > 0)
            text.append(weightStartPosition).append('-').append(weightEndPosition);
        text.append('\n');
        text.append("Decimal separator: ").append(hasDecimalSeparator ? String.valueOf((char) decimalSeparatorChar) : "").append('\n');
        text.append("Decimals: ").append(decimalDigitsCount).append('\n');
        text.append("Measure: ");
        if (hasMeasureUnits)
            text.append(measureStartPosition).append('-').append(measureEndPosition);
        text.append('\n');
        text.append("End: ").append(bytesToString(endSequence)).append('\n');
        text.append("Not stable flag: ").append(notStableFlag);
        return text.toString();
    }

    private static String bytesToString(byte[] bytes) {
        if (bytes == null)
            return "";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0)
                text.append(',');
            text.append(bytes[i]);
        }
        return text.toString();
    }
}
