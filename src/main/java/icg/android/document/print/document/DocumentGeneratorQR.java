package icg.android.document.print.document;

import android.graphics.Canvas;

import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.tpv.entities.document.DocumentType;

/**
 * Draws the document's QR codes centred, one under the other: the fiscal QR, the delivery QR and
 * the subtotal QR. As on the text printers, no QR is drawn for transfers and inventories (kinds 19,
 * 20 and 21) or document type 31; the fiscal and delivery QRs are left out of cash transactions,
 * and the delivery QR needs a positive line and a document that is not void.
 */
public class DocumentGeneratorQR extends DocumentGeneratorBase implements DocumentPart {

    private DocumentDataProvider dataProvider;

    public void setData(DocumentDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public int draw(Canvas canvas, int y) {
        if (dataProvider == null || dataProvider.getDocument() == null || dataProvider.getDocument().getHeader() == null)
            return y;

        int kind = dataProvider.getDocument().getDocumentKind();
        int documentTypeId = dataProvider.getDocument().getHeader().documentTypeId;
        if (kind == 19 || kind == 20 || kind == 21 || documentTypeId == 31)
            return y;

        if (!dataProvider.isCashTransaction() && dataProvider.hasQrCode())
            y = drawCenteredImageBytes(canvas, y + LINE_MARGIN, dataProvider.getQrCode());

        if (!dataProvider.isCashTransaction() && dataProvider.hasDeliverQRCode()
                && dataProvider.getDocument().hasPositiveLines() && !DocumentType.isVoid(documentTypeId))
            y = drawCenteredImageBytes(canvas, y + LINE_MARGIN, dataProvider.getDeliverQRCode());

        if (dataProvider.hasSubtotalQRCode())
            y = drawCenteredImageBytes(canvas, y + LINE_MARGIN, dataProvider.getSubtotalQRCode());

        return y;
    }
}
