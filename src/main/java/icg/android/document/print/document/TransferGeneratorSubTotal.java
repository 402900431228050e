package icg.android.document.print.document;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentHeader;

/**
 * Closing block of a warehouse transfer (document kind 19). Without prices printSubTotal replaces
 * the totals with the product and line counts, the warehouses and the reason; with prices the
 * normal totals are printed and drawWarehouses and drawTransferReason are added after them.
 */
public final class TransferGeneratorSubTotal {

    private TransferGeneratorSubTotal() {
    }

    public static int printSubTotal(DocumentGeneratorSubTotal generator, DocumentDataProvider dataProvider, Canvas canvas, int y) {
        Paint paint = generator.condensedTextPaint;
        paint.setFakeBoldText(false);
        paint.setTextSize(generator.getTextSize(28));

        y = generator.drawSeparator(canvas, y);
        y = generator.drawTwoColumnsRow(canvas, dataProvider.getProductsCount(), dataProvider.getLinesCount(), y, paint);
        y = drawWarehouses(generator, dataProvider, canvas, y);
        y = drawTransferReason(generator, dataProvider, canvas, y);
        return y + generator.LINE_HEIGHT;
    }

    /** Origin, transit and destination warehouses, each on its own row when it has a name. */
    public static int drawWarehouses(DocumentGeneratorSubTotal generator, DocumentDataProvider dataProvider, Canvas canvas, int y) {
        DocumentHeader header = header(dataProvider);
        if (header == null)
            return y;
        Paint paint = generator.condensedTextPaint;
        paint.setTextSize(generator.getTextSize(26));
        int start = y;
        y = row(generator, canvas, MsgCloud.getMessage("OriginWarehouse"), header.getWareHouseName(), y, paint);
        y = row(generator, canvas, MsgCloud.getMessage("Warehouse") + " (" + MsgCloud.getMessage("Transit") + ")", header.transferWarehouseName, y, paint);
        y = row(generator, canvas, MsgCloud.getMessage("DestinationWarehouse"), header.destinationWarehouseName, y, paint);
        return y == start ? y : y + generator.LINE_MARGIN;
    }

    /** The transfer reason, when the document has one. */
    public static int drawTransferReason(DocumentGeneratorSubTotal generator, DocumentDataProvider dataProvider, Canvas canvas, int y) {
        DocumentHeader header = header(dataProvider);
        if (header == null)
            return y;
        Paint paint = generator.condensedTextPaint;
        paint.setTextSize(generator.getTextSize(26));
        String reason = header.getTransferReasonName();
        if (reason == null || reason.trim().isEmpty())
            return y;
        y = generator.drawWrappedText(canvas, MsgCloud.getMessage("TransferReason") + ": " + reason, y, paint, false);
        return y + generator.LINE_MARGIN;
    }

    private static int row(DocumentGeneratorSubTotal generator, Canvas canvas, String label, String value, int y, Paint paint) {
        if (value == null || value.trim().isEmpty())
            return y;
        return generator.drawTwoColumnsRow(canvas, label + ":", value, y, paint);
    }

    private static DocumentHeader header(DocumentDataProvider dataProvider) {
        return dataProvider.getDocument() == null ? null : dataProvider.getDocument().getHeader();
    }
}
