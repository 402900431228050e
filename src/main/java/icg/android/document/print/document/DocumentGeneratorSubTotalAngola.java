/*
 * printSubTotal is a static helper that draws with a DocumentGeneratorSubTotal's own methods and
 * its condensedTextPaint, so it changes that paint's size and bold state for whatever draws next.
 * Each step takes y and returns the new y. The payment means are drawn mid-block by a fresh
 * DocumentGeneratorPaymentMeans on the same canvas and provider.
 */
package icg.android.document.print.document;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.database.models.dataprovider.DataProviderTax;
import icg.android.database.models.dataprovider.DocumentDataProvider;

/**
 * Angola totals for the graphic receipt, in the order the text printers use: whether the prices
 * include tax, the subtotal, the service charge and the discount in the order they were applied,
 * the taxes, payment-mean charges and discounts, rounding, the deposit note, the total, the total
 * in words, the payment means and the tax breakdown (tax, base and amount per rate).
 */
public final class DocumentGeneratorSubTotalAngola {

    private DocumentGeneratorSubTotalAngola() {
    }

    public static int printSubTotal(DocumentGeneratorSubTotal generator, DocumentDataProvider dataProvider, Canvas canvas, int y) {
        Paint paint = generator.condensedTextPaint;
        // Labels sit at 340 base dots, scaled to the paper; on 380-dot paper this gives round(340
        // × 380 / 512) = 252.
        int labelX = DocumentGeneratorHelper.getScaled(340);
        boolean taxIncluded = dataProvider.isTaxIncluded();
        boolean serviceCharge = dataProvider.hasServiceCharge();
        boolean discount = dataProvider.hasDiscount();

        paint.setFakeBoldText(false);
        paint.setTextSize(generator.getTextSize(26));
        y += generator.LINE_MARGIN;
        y = generator.drawWrappedText(canvas, taxIncluded ? dataProvider.getTaxIncludedLiteral() : dataProvider.getTaxNotIncludedLiteral(), y, paint, false);
        y = generator.drawSeparator(canvas, y);

        y = generator.drawSubTotal(canvas, labelX, y);

        // The two service-charge tests use opposite values of isServChrgBeforeDiscount, so the
        // charge is drawn exactly once, either before or after the discount.
        if (serviceCharge && dataProvider.isServChrgBeforeDiscount())
            y = generator.drawServiceCharge(canvas, labelX, y);
        if (discount)
            y = generator.drawDiscount(canvas, labelX, y);
        if (serviceCharge && !dataProvider.isServChrgBeforeDiscount())
            y = generator.drawServiceCharge(canvas, labelX, y);

        if (dataProvider.hasTaxes())
            y = generator.drawTotalTaxes(canvas, labelX, y);

        y = generator.printPaymentMeanChargeDiscounts(canvas, labelX, y);
        y = generator.drawRounding(canvas, labelX, y);

        // The deposit note appears only when deposit lines coexist with a service charge or a
        // discount.
        if (dataProvider.hasProductDepositLines() && (serviceCharge || discount))
            y = generator.drawProductDepositNotApplicable(canvas, labelX, y);

        // The total's label goes at 170 base dots, further left than the 340 used by the rows
        // above.
        y = generator.drawTotalNet(canvas, DocumentGeneratorHelper.getScaled(170), y);
        y = generator.drawTotalNetWritten(canvas, generator.MARGIN, y);

        DocumentGeneratorPaymentMeans paymentMeans = new DocumentGeneratorPaymentMeans();
        paymentMeans.setData(dataProvider);
        y = paymentMeans.draw(canvas, y);

        if (dataProvider.hasTaxes()) {
            // The breakdown uses size 24, and the paint is still at that size when this method
            // returns.
            paint.setTextSize(generator.getTextSize(24));
            y = generator.drawSeparator(canvas, y);
            for (DataProviderTax tax : dataProvider.getTaxes()) {
                // The exempt code is added in parentheses only when present: tag "T1" with code
                // "X1" gives "T1 (X1)", followed by the base literal and the base.
                String exempt = tax.getExemptCode() == null || tax.getExemptCode().isEmpty() ? "" : " (" + tax.getExemptCode() + ")";
                y = generator.drawTwoColumnsRow(canvas, tax.getTag() + exempt + "  " + dataProvider.getBaseLiteral() + " " + tax.getBase(), tax.getAmount(), y, paint);
                // An exempt reason, when present, is wrapped on its own rows below its tax row.
                if (tax.getExemptReason() != null && !tax.getExemptReason().isEmpty())
                    y = generator.drawWrappedText(canvas, tax.getExemptReason(), y, paint, false);
            }
        }
        return y + generator.LINE_HEIGHT;
    }
}
