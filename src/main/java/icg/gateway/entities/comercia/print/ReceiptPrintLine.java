package icg.gateway.entities.comercia.print;

import java.util.ArrayList;
import java.util.List;

/**
 * A line a terminal asks to print on the card receipt. Types: 100 text, 101 blank line, 102 title
 * (first text centered in bold), 103 barcode of the first text. Alignments: 200 left, 201 center,
 * 202 right. A new line is a left aligned text line.
 */
public class ReceiptPrintLine {

    public static final int TYPE_TEXT = 100;
    public static final int ALIGNMENT_LEFT = 200;

    public int type = TYPE_TEXT;
    public int alignment = ALIGNMENT_LEFT;
    public final int totalLineChars;
    public final List<ReceiptPrintText> lineTexts = new ArrayList<>();

    public ReceiptPrintLine(int totalLineChars) {
        this.totalLineChars = totalLineChars;
    }
}
