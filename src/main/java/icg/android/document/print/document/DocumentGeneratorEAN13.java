/*
 * Draws the document's stored barcode image centred, one LINE_MARGIN below y, and returns the y
 * below it. Otherwise y comes back unchanged.
 */
package icg.android.document.print.document;

import android.graphics.Canvas;

import icg.android.database.models.dataprovider.DocumentDataProvider;

/**
 * Draws the document's EAN-13 barcode image centred. Only sale documents (kind 1) carry it.
 */
public class DocumentGeneratorEAN13 extends DocumentGeneratorBase implements DocumentPart {

    private DocumentDataProvider dataProvider;

    public void setData(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public int draw(Canvas canvas, int y) {
        if (dataProvider == null || dataProvider.getDocument() == null)
            return y;
        if (dataProvider.getDocument().getDocumentKind() != 1 || !dataProvider.hasEAN13Barcode())
            return y;
        // The margin is added before drawing, so the gap sits above the image only.
        return drawCenteredImageBytes(canvas, y + LINE_MARGIN, dataProvider.getEAN13Barcode());
    }
}
