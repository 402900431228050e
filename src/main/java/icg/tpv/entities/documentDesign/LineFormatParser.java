package icg.tpv.entities.documentDesign;

/**
 * Reads the format of a free line of a receipt design (ReceiptDesign.lineFormat), which keeps two
 * numbers in one: the units are the alignment (0 left, 1 center, 2 right) and the tens the size
 * of the text (0 normal, 1 bold, 2 big). 21 is a big text on the right.
 */
public final class LineFormatParser {

    private LineFormatParser() {
    }

    public static int getTextAlignment(int lineFormat) {
        return Math.abs(lineFormat) % 10;
    }

    public static int getTextFormat(int lineFormat) {
        return Math.abs(lineFormat) / 10 % 10;
    }

    /**
     * The line format of an alignment and a text size.
     */
    public static int getLineFormat(int textAlignment, int textFormat) {
        return textFormat * 10 + textAlignment;
    }
}
