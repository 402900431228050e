/*
 * Draws one image from the provider's bytes through drawCenteredImageBytes, leaving LINE_MARGIN
 * above it, and returns the y that call reports.
 */
package icg.android.document.print.document;

import android.graphics.Canvas;

import icg.android.database.models.dataprovider.DocumentDataProvider;

/**
 * Draws the QR that encodes the document lines, centred. Only sale documents (kind 1) carry it.
 */
public class DocumentGeneratorQRWithLines extends DocumentGeneratorBase implements DocumentPart {

    private DocumentDataProvider dataProvider;

    public void setData(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public int draw(Canvas canvas, int y) {
        if (dataProvider == null || dataProvider.getDocument() == null)
            return y;
        // Any other kind, or a provider with no such QR, returns y unchanged.
        if (dataProvider.getDocument().getDocumentKind() != 1 || !dataProvider.hasQRCodeWithLines())
            return y;
        return drawCenteredImageBytes(canvas, y + LINE_MARGIN, dataProvider.getQRCodeWithLines());
    }
}
