/*
 * printSubTotal is a static helper that draws with a DocumentGeneratorSubTotal's methods and its
 * condensed paint, threading y through each call. It hands the payment means to a new
 * DocumentGeneratorPaymentMeans on the same canvas.
 */
package icg.android.document.print.document;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.database.models.dataprovider.DataProviderTax;
import icg.android.database.models.dataprovider.DocumentDataProvider;

/**
 * Ecuador totals for the graphic receipt. Ecuadorian receipts show the taxable base of every tax
 * rate (the "subtotal 12%" and "subtotal 0%" rows), then the discount, every tax amount, the
 * service charge and the total, followed by the payment means.
 */
public final class DocumentGeneratorSubTotalEcuador {

    private DocumentGeneratorSubTotalEcuador() {
    }

    public static int printSubTotal(DocumentGeneratorSubTotal generator, DocumentDataProvider dataProvider, Canvas canvas, int y) {
        Paint paint = generator.condensedTextPaint;
        int labelX = DocumentGeneratorHelper.getScaled(340);

        y = generator.drawSeparator(canvas, y);
        paint.setFakeBoldText(false);
        paint.setTextSize(generator.getTextSize(28));

        String baseLiteral = dataProvider.getBaseLiteral();
        // With taxes, each rate gets a base row labelled with the base literal and its tag, and no
        // separate subtotal row is drawn; without taxes a single subtotal row is drawn instead.
        if (dataProvider.hasTaxes())
            for (DataProviderTax tax : dataProvider.getTaxes())
                y = generator.drawTwoColumnsRow(canvas, baseLiteral + " " + tax.getTag(), tax.getBase(), y, paint);
        else
            y = generator.drawTwoColumnsRow(canvas, dataProvider.getSubtotalLiteral(), dataProvider.getSubtotalAmount(), y, paint);

        if (dataProvider.hasDiscount())
            y = generator.drawDiscount(canvas, labelX, y);

        if (dataProvider.hasTaxes()) {
            // The size is set to 28 again, so the tax rows match the base rows whatever
            // drawDiscount left on the shared paint.
            paint.setTextSize(generator.getTextSize(28));
            for (DataProviderTax tax : dataProvider.getTaxes())
                y = generator.drawTwoColumnsRow(canvas, dataProvider.getTaxLiteral() + " " + tax.getTag(), tax.getAmount(), y, paint);
        }

        if (dataProvider.hasServiceCharge())
            y = generator.drawServiceCharge(canvas, labelX, y);

        y = generator.printPaymentMeanChargeDiscounts(canvas, labelX, y);
        y = generator.drawRounding(canvas, labelX, y);
        // The total's label goes at 170 base dots, left of the 340 used by the discount and charge
        // rows.
        y = generator.drawTotalNet(canvas, DocumentGeneratorHelper.getScaled(170), y);

        DocumentGeneratorPaymentMeans paymentMeans = new DocumentGeneratorPaymentMeans();
        paymentMeans.setData(dataProvider);
        y = paymentMeans.draw(canvas, y);

        // LINE_HEIGHT is added after the payment means so the next section starts one line lower.
        return y + generator.LINE_HEIGHT;
    }
}
