package icg.android.document.print.document;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import icg.android.database.models.dataprovider.DataProviderReceiptLine;

import java.util.List;

/**
 * Renders receipt lines on their own (the card terminal slips, for instance) as one bitmap, with
 * every cut-paper segment drawn one after the other.
 */
public class ReceiptGenerator extends SingleBitmapGenerator {

    private final DocumentGeneratorReceiptLines receiptLines = new DocumentGeneratorReceiptLines();

    /** Null when there are no lines. */
    public Bitmap generateReceipt(List<DataProviderReceiptLine> lines, int horizontalDots) {
        if (lines == null || lines.isEmpty())
            return null;
        receiptLines.setData(lines);
        return render(horizontalDots);
    }

    @Override
    protected int drawContent(Canvas canvas, int y) {
        return receiptLines.drawFromCutPaper(canvas, y, 0, true);
    }
}
