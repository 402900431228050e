package icg.android.document.print.document;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentHeader;

/**
 * Closing block of an inventory (document kinds 20 and 21): the counted products and lines, and
 * the warehouse that was counted. Without prices it replaces the totals; with prices it follows
 * them.
 */
public final class InventoryGeneratorSubTotal {

    private InventoryGeneratorSubTotal() {
    }

    public static int printSubTotal(DocumentGeneratorSubTotal generator, DocumentDataProvider dataProvider, Canvas canvas, int y) {
        Paint paint = generator.condensedTextPaint;
        paint.setFakeBoldText(false);
        paint.setTextSize(generator.getTextSize(28));

        y = generator.drawSeparator(canvas, y);
        y = generator.drawTwoColumnsRow(canvas, dataProvider.getProductsCount(), dataProvider.getLinesCount(), y, paint);

        DocumentHeader header = dataProvider.getDocument() == null ? null : dataProvider.getDocument().getHeader();
        if (header != null) {
            paint.setTextSize(generator.getTextSize(26));
            String warehouse = header.getWareHouseName();
            if (warehouse != null && !warehouse.trim().isEmpty())
                y = generator.drawTwoColumnsRow(canvas, MsgCloud.getMessage("Warehouse") + ":", warehouse, y, paint);
        }
        return y + generator.LINE_HEIGHT;
    }
}
