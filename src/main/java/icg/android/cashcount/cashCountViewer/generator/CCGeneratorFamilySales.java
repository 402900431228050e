/*
 * Draws a family sales table with a Units and Amount column, one row per family, and a total row.
 * setData takes the sales total and the combined charges and discounts from the optional sales
 * summary. draw adds up to two adjustment rows so that the listed amounts reach that total. draw
 * returns y unchanged when the family list is null or empty or the currency is null, and it
 * mirrors columns for RTL layouts.
 */
package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZSalesSummary;
import icg.tpv.entities.cashCount.ZSummary;
import icg.tpv.entities.cashCount.ZSummaryList;
import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CCGeneratorFamilySales extends CCGeneratorBase implements CCGeneratorPart {
    private ZSummaryList familySales;
    private Currency currency;
    /**
     * Zero by default so a null summary prints a zero total; setData does not reset these, so a
     * later call with a null summary keeps the earlier values.
     */
    private BigDecimal totalAmount = BigDecimal.ZERO;
    private BigDecimal chargesAndDiscountsAmount = BigDecimal.ZERO;

    public void setData(ZSummaryList familySales, ZSalesSummary zSalesSummary, Currency currency, boolean showCurrencySymbol) {
        this.familySales = familySales;
        this.currency = currency;
        this.showCurrencySymbol = showCurrencySymbol;

        if (zSalesSummary != null) {
            totalAmount = zSalesSummary.getSalesAmount();
            // Charges and discounts are summed into one figure; a charge of 5.00 and a discount of
            // 2.00 give 7.00.
            chargesAndDiscountsAmount = zSalesSummary.getChargeAmount().add(zSalesSummary.getDiscountAmount());
        }

    }

    @Override
    public int draw(Canvas canvas, int y) {
        // This is set before the empty checks, so it affects the paint even when nothing is drawn.
        regularTextPaint.setFakeBoldText(isSmallCanvas(canvas));

        if (familySales == null || familySales.isEmpty() || currency == null)
            return y;

        int marginX = isRTLLanguage ? canvas.getWidth() - MARGIN : MARGIN;
        titleTextPaint.setTextAlign(isRTLLanguage ? Paint.Align.RIGHT : Paint.Align.LEFT);

        canvas.drawText(MsgCloud.getMessage("FamilySales").toUpperCase(), marginX, y, titleTextPaint);

        y += MARGIN;

        canvas.drawLine(MARGIN, y, canvas.getWidth() - MARGIN, y, linePaint);

        y += CCGeneratorHelper.getScaled(35);

        regularTextPaint.setTextAlign(isRTLLanguage ? Paint.Align.LEFT : Paint.Align.RIGHT);
        // Units sits two VAL_COL widths in from the Amount column, and both labels are cut to one
        // column width.
        canvas.drawText(cutText(MsgCloud.getMessage("Units"), VAL_COL, regularTextPaint), canvas.getWidth() - marginX - (VAL_COL * 2 * (isRTLLanguage ? -1 : 1)), y, regularTextPaint);
        canvas.drawText(cutText(MsgCloud.getMessage("Amount"), VAL_COL, regularTextPaint), canvas.getWidth() - marginX, y, regularTextPaint);

        y += CCGeneratorHelper.getScaled(7);

        if (isRTLLanguage)
            canvas.drawLine(MARGIN, y, canvas.getWidth() - MARGIN, y, linePaint);
        else
            canvas.drawLine(NAME_COL, y, canvas.getWidth() - MARGIN, y, linePaint);

        for (ZSummary familySale : familySales) {
            y += CCGeneratorHelper.getScaled(28);
            regularTextPaint.setTextAlign(isRTLLanguage ? Paint.Align.RIGHT : Paint.Align.LEFT);
            canvas.drawText(cutText(familySale.getName(), NAME_COL, regularTextPaint), marginX, y, regularTextPaint);
            // Counts use the drawAmount overload that takes no currency, while amounts pass the
            // currency.
            drawAmount(canvas, canvas.getWidth() - marginX - (VAL_COL * 2 * (isRTLLanguage ? -1 : 1)), y, familySale.getCount(), false);
            drawAmount(canvas, canvas.getWidth() - marginX, y, familySale.getAmount(), currency, false, true);
        }

        // The combined charges row appears only when it is nonzero, with zero shown in the Units
        // column.
        if (chargesAndDiscountsAmount.compareTo(BigDecimal.ZERO) != 0) {
            y += CCGeneratorHelper.getScaled(28);
            regularTextPaint.setTextAlign(isRTLLanguage ? Paint.Align.RIGHT : Paint.Align.LEFT);
            canvas.drawText(cutText(MsgCloud.getMessage("ChargesAndDiscounts"), NAME_COL, regularTextPaint), marginX, y, regularTextPaint);
            drawAmount(canvas, canvas.getWidth() - marginX - (VAL_COL * 2 * (isRTLLanguage ? -1 : 1)), y, BigDecimal.ZERO, false);
            drawAmount(canvas, canvas.getWidth() - marginX, y, chargesAndDiscountsAmount, currency, false, true);
        }

        // remaining difference between the sales total and the family totals
        BigDecimal left = totalAmount
                .subtract(familySales.getTotalAmount().add(chargesAndDiscountsAmount))
                .setScale(currency.decimalCount, RoundingMode.HALF_UP);

        // With a total of 100.00, families summing to 90.00 and charges of 7.00, left is 3.00 and
        // gets its own row; rounding to the currency decimals drops tiny gaps such as 0.004.
        if (left.compareTo(BigDecimal.ZERO) != 0) {
            y += CCGeneratorHelper.getScaled(28);
            regularTextPaint.setTextAlign(isRTLLanguage ? Paint.Align.RIGHT : Paint.Align.LEFT);
            canvas.drawText(cutText(MsgCloud.getMessage("ChargesAndDiscounts"), NAME_COL, regularTextPaint), marginX, y, regularTextPaint);
            drawAmount(canvas, canvas.getWidth() - marginX - (VAL_COL * 2 * (isRTLLanguage ? -1 : 1)), y, BigDecimal.ZERO, false);
            drawAmount(canvas, canvas.getWidth() - marginX, y, left, currency, false, true);
        }

        y += CCGeneratorHelper.getScaled(12);

        if (isRTLLanguage)
            canvas.drawLine(MARGIN, y, canvas.getWidth() - MARGIN, y, linePaint);
        else
            canvas.drawLine(NAME_COL, y, canvas.getWidth() - MARGIN, y, linePaint);

        y += CCGeneratorHelper.getScaled(28);
        // No realignment is needed here: the loop, which always ran because the list is non-empty,
        // left the paint aligned to the reading direction.
        canvas.drawText(cutText(MsgCloud.getMessage("Total").toUpperCase(), NAME_COL, regularTextPaint), marginX, y, regularTextPaint);

        // The unit total comes from the family list, but the amount total is the summary's sales
        // amount, which the adjustment rows above reconcile.
        drawAmount(canvas, canvas.getWidth() - marginX - (VAL_COL * 2 * (isRTLLanguage ? -1 : 1)), y, familySales.getTotalCount(), true);
        drawAmount(canvas, canvas.getWidth() - marginX, y, totalAmount, currency, true, true);

        // Leaves a 74-unit gap below the total row for the next part.
        return y + CCGeneratorHelper.getScaled(74);
    }
}
