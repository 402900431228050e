package icg.android.database.models.document.taxFreeReceiptEditor;

import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.tpv.entities.document.DocumentTaxFree;
import icg.tpv.entities.document.DocumentTaxFreeReceiptLine;

import java.util.ArrayList;

/**
 * Fills the receipt lines (texts and images, in order) of a sale's tax free data with the form a
 * tax free module returned, so it is kept with the sale and can be printed again.
 */
public class TaxFreeReceiptEditor {

    /**
     * Type of the receipt lines of text; image lines are TYPE_IMAGE.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;

    private DocumentTaxFree taxFree;

    /**
     * The tax free data whose receipt lines are given next; the lines it had are dropped.
     */
    public void setTaxFree(DocumentTaxFree taxFree) {
        this.taxFree = taxFree;
        if (taxFree != null)
            taxFree.setTaxFreeReceiptLines(new ArrayList<>());
    }

    public void addReceiptLineText(String text, FormatCodes[] formatCodes) {
        DocumentTaxFreeReceiptLine line = newLine();
        if (line == null)
            return;
        line.type = TYPE_TEXT;
        line.textValue = text;
        line.formatCodes = toText(formatCodes);
    }

    public void addReceiptImage(byte[] image) {
        DocumentTaxFreeReceiptLine line = newLine();
        if (line == null)
            return;
        line.type = TYPE_IMAGE;
        line.imageValue = image;
    }

    private DocumentTaxFreeReceiptLine newLine() {
        if (taxFree == null)
            return null;
        DocumentTaxFreeReceiptLine line = new DocumentTaxFreeReceiptLine();
        line.lineNumber = taxFree.getTaxFreeReceiptLines().size() + 1;
        line.setNew(true);
        taxFree.getTaxFreeReceiptLines().add(line);
        taxFree.setModified(true);
        return line;
    }

    /**
     * The names of the codes joined by commas ("BOLD,DOUBLE_WIDTH"), as CodeFormatter reads them.
     */
    private static String toText(FormatCodes[] formatCodes) {
        StringBuilder text = new StringBuilder();
        if (formatCodes != null)
            for (FormatCodes code : formatCodes) {
                if (code == null)
                    continue;
                if (text.length() > 0)
                    text.append(',');
                text.append(code.name());
            }
        return text.length() == 0 ? FormatCodes.NORMAL.name() : text.toString();
    }
}
