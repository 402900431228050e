package icg.android.database.models.scaleConfiguration;

/**
 * Guesses the definition of a scale from one of its readings: the weight is the longest run of
 * digits (with sign, spaces and a decimal point or comma), the measure unit the letters right
 * after it, and the start and end sequences the control bytes the reading begins and ends with.
 */
public class ScaleSequenceAnalizer {

    public ScaleSequenceDefinition analyze(ScaleSequence sequence) {
        ScaleSequenceDefinition definition = new ScaleSequenceDefinition();
        byte[] data = sequence.sequence;
        if (data.length == 0)
            return definition;

        // control bytes at the start and at the end
        int startLength = 0;
        while (startLength < data.length && data[startLength] < 0x20)
            startLength++;
        int endLength = 0;
        while (endLength < data.length - startLength && data[data.length - 1 - endLength] < 0x20)
            endLength++;
        if (startLength > 0)
            definition.startSequence = copy(data, 0, startLength);
        if (endLength > 0)
            definition.endSequence = copy(data, data.length - endLength, endLength);

        // the longest run of number characters holding a digit
        int bestStart = -1;
        int bestEnd = -1;
        int i = startLength;
        int last = data.length - endLength - 1;
        while (i <= last) {
            if (isNumberChar(data[i])) {
                int runStart = i;
                boolean hasDigit = false;
                while (i <= last && (isNumberChar(data[i]) || data[i] == ' ')) {
                    hasDigit |= isDigit(data[i]);
                    i++;
                }
                int runEnd = i - 1;
                while (runEnd > runStart && data[runEnd] == ' ')
                    runEnd--;
                if (hasDigit && (bestStart < 0 || runEnd - runStart > bestEnd - bestStart)) {
                    bestStart = runStart;
                    bestEnd = runEnd;
                }
            } else {
                i++;
            }
        }
        if (bestStart < 0)
            return definition;

        definition.weightStartPosition = bestStart;
        definition.weightEndPosition = bestEnd;
        for (int p = bestEnd; p >= bestStart; p--) {
            if (data[p] == '.' || data[p] == ',') {
                definition.hasDecimalSeparator = true;
                definition.decimalSeparatorChar = data[p];
                int decimals = 0;
                for (int d = p + 1; d <= bestEnd; d++)
                    if (isDigit(data[d]))
                        decimals++;
                definition.decimalDigitsCount = decimals;
                break;
            }
        }

        // letters of the measure unit after the weight
        int measureStart = bestEnd + 1;
        while (measureStart <= last && data[measureStart] == ' ')
            measureStart++;
        int measureEnd = measureStart;
        while (measureEnd <= last && isLetter(data[measureEnd]))
            measureEnd++;
        if (measureEnd > measureStart) {
            definition.hasMeasureUnits = true;
            definition.measureStartPosition = measureStart;
            definition.measureEndPosition = measureEnd - 1;
        }
        return definition;
    }

    private static byte[] copy(byte[] data, int from, int length) {
        byte[] bytes = new byte[length];
        System.arraycopy(data, from, bytes, 0, length);
        return bytes;
    }

    private static boolean isDigit(byte value) {
        return value >= '0' && value <= '9';
    }

    private static boolean isNumberChar(byte value) {
        return isDigit(value) || value == '.' || value == ',' || value == '-';
    }

    private static boolean isLetter(byte value) {
        return (value >= 'a' && value <= 'z') || (value >= 'A' && value <= 'Z');
    }
}
