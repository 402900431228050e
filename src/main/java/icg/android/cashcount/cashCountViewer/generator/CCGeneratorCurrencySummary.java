/*
 * Draws one summary block per currency onto the canvas and returns the vertical cursor left below
 * the last block. Each block has a title with the currency name, a column header, one row per
 * payment mean and a total row. setData must run before draw, and a null or empty list makes draw
 * return y unchanged. When cashType is 6 and a declaration exists, each row shows three amount
 * columns; otherwise it shows one. Every x position is mirrored when isRTLLanguage is set.
 */
package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;
import android.graphics.Paint;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZCurrencySummary;
import icg.tpv.entities.cashCount.ZCurrencySummaryList;
import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CCGeneratorCurrencySummary extends CCGeneratorBase implements CCGeneratorPart {
    private List<ZCurrencySummaryList> currencySummaryList;
    private boolean hasDeclaration;
    private int cashType;
    /**
     * Scaled once when the object is built; it insets both rule ends and serves as the text anchor
     * offset from either edge.
     */
    private int MARGIN = CCGeneratorHelper.getScaled(10);

    public void setData(List<ZCurrencySummaryList> currencySummaryList, int cashType, boolean hasDeclaration, boolean showCurrencySymbol) {
        this.currencySummaryList = currencySummaryList;
        this.cashType = cashType;
        this.hasDeclaration = hasDeclaration;
        this.showCurrencySymbol = showCurrencySymbol;
    }

    @Override
    public int draw(Canvas canvas, int y) {
        // This is set before the empty check, so the paint's bold state changes even when the
        // method draws nothing.
        regularTextPaint.setFakeBoldText(isSmallCanvas(canvas));

        // Multiplier that puts the first of three amount columns two VAL_COL widths in from the
        // rightmost column.
        int amountsWidthScale = 2;

        if (currencySummaryList == null || currencySummaryList.isEmpty())
            return y;

        for (ZCurrencySummaryList currencySummaryListItems : currencySummaryList) {

            // Text anchor: the left margin in left-to-right layouts, or the right edge minus the
            // margin in RTL layouts; with a width of 400 and a margin of 10 it is 10 or 390.
            int marginX = isRTLLanguage ? canvas.getWidth() - MARGIN : MARGIN;

            titleTextPaint.setTextAlign(isRTLLanguage ? Paint.Align.RIGHT : Paint.Align.LEFT);
            Currency currency = currencySummaryListItems.currency;

            String title = MsgCloud.getMessage("CurrencySummary").toUpperCase() + " (" + currency.getName() + ")";
            canvas.drawText(title, marginX, y, titleTextPaint);

            y += CCGeneratorHelper.getScaled(7);

            canvas.drawLine(MARGIN, y, canvas.getWidth() - MARGIN, y, linePaint);

            y += CCGeneratorHelper.getScaled(32);

            // Headers are aligned to the edge nearest the amounts, right in LTR and left in RTL,
            // so they line up with the numbers below.
            regularTextPaint.setTextAlign(isRTLLanguage ? Paint.Align.LEFT : Paint.Align.RIGHT);

            // cash type 6 with a declaration shows calculated, posted and discrepancy columns
            if (cashType == 6 && hasDeclaration) {
                String calculated = cutText(MsgCloud.getMessage("Calculated"), CCGeneratorHelper.getScaled(134), regularTextPaint);
                String posted = cutText(MsgCloud.getMessage("Posted"), CCGeneratorHelper.getScaled(134), regularTextPaint);
                String discrepancy = cutText(MsgCloud.getMessage("Discrepancy"), CCGeneratorHelper.getScaled(134), regularTextPaint);

                // Column x is width - marginX - VAL_COL*scale*sign; if VAL_COL were 100 on a
                // 400-wide canvas, LTR gives 190, 290 and 390, and RTL (marginX 390, sign -1)
                // gives 210, 110 and 10.
                canvas.drawText(calculated, canvas.getWidth() - marginX - (VAL_COL * amountsWidthScale * (isRTLLanguage ? -1 : 1)), y, regularTextPaint);
                canvas.drawText(posted, canvas.getWidth() - marginX - (VAL_COL * (isRTLLanguage ? -1 : 1)), y, regularTextPaint);
                canvas.drawText(discrepancy, canvas.getWidth() - marginX, y, regularTextPaint);
            } else
                canvas.drawText(MsgCloud.getMessage("Calculated"), canvas.getWidth() - marginX, y, regularTextPaint);

            y += CCGeneratorHelper.getScaled(7);

            if (!isRTLLanguage) {
                // startY holds the x where the header rule begins: at NAME_COL to span three
                // columns, or one column before COLS_AREA for a single column; RTL always draws a
                // full-width rule.
                int startY = (cashType == 6 && hasDeclaration) ? NAME_COL : COLS_AREA - VAL_COL;
                canvas.drawLine(startY, y, canvas.getWidth() - MARGIN, y, linePaint);
            } else
                canvas.drawLine(MARGIN, y, canvas.getWidth() - MARGIN, y, linePaint);

            y += CCGeneratorHelper.getScaled(32);

            // Together with the 32 added just above, the first row lands 64 scaled units below the
            // header rule.
            for (ZCurrencySummary zCurrencySummary : currencySummaryListItems) {
                y += CCGeneratorHelper.getScaled(32);
                // The header step left the paint aligned toward the amounts, so names are
                // realigned to the reading direction before drawing.
                regularTextPaint.setTextAlign(isRTLLanguage ? Paint.Align.RIGHT : Paint.Align.LEFT);

                String paymentMean = cutText(zCurrencySummary.getPaymentMeanName(), CCGeneratorHelper.getScaled(110), regularTextPaint);
                canvas.drawText(paymentMean, marginX, y, regularTextPaint);

                if (cashType == 6 && hasDeclaration) {
                    List<BigDecimal> list = Arrays.asList(zCurrencySummary.getCalculatedAmount(), zCurrencySummary.getDeclaredAmount(), zCurrencySummary.getSpareAmount());
                    // A single text size is fitted across all three amounts, so every cell in the
                    // row uses the same font within VAL_COL minus a 5-unit gap.
                    float textSize = getTextSizeForWidth(new ArrayList<>(list), VAL_COL - CCGeneratorHelper.getScaled(5), currency, lightTextPaint);

                    drawAmount(canvas, canvas.getWidth() - marginX - (VAL_COL * amountsWidthScale * (isRTLLanguage ? -1 : 1)), y, zCurrencySummary.getCalculatedAmount(), currency, false, false, textSize, true);
                    drawAmount(canvas, canvas.getWidth() - marginX - (VAL_COL * (isRTLLanguage ? -1 : 1)), y, zCurrencySummary.getDeclaredAmount(), currency, false, false, textSize, true);
                    // A null spare amount leaves the discrepancy cell blank, while calculated and
                    // declared are drawn anyway.
                    if (zCurrencySummary.getSpareAmount() != null)
                        drawAmount(canvas, canvas.getWidth() - marginX, y, zCurrencySummary.getSpareAmount(), currency, false, false, textSize, true);
                } else
                    drawAmount(canvas, canvas.getWidth() - marginX, y, zCurrencySummary.getCalculatedAmount(), currency, false, false);

            }

            y += CCGeneratorHelper.getScaled(12);

            if (!isRTLLanguage) {
                int startY = (cashType == 6 && hasDeclaration) ? NAME_COL : COLS_AREA - VAL_COL;
                canvas.drawLine(startY, y, canvas.getWidth() - MARGIN, y, linePaint);
            } else
                canvas.drawLine(MARGIN, y, canvas.getWidth() - MARGIN, y, linePaint);

            y += CCGeneratorHelper.getScaled(32);
            regularTextPaint.setTextAlign(isRTLLanguage ? Paint.Align.RIGHT : Paint.Align.LEFT);
            canvas.drawText(MsgCloud.getMessage("Total").toUpperCase(), marginX, y, regularTextPaint);

            // The totals reuse the row column math and differ from the rows only in the first
            // boolean passed to drawAmount.
            if (cashType == 6 && hasDeclaration) {
                List<BigDecimal> list = Arrays.asList(currencySummaryListItems.getTotalCalculatedAmount(), currencySummaryListItems.getTotalDeclaredAmount(), currencySummaryListItems.getTotalSpareAmount());
                float textSize = getTextSizeForWidth(new ArrayList<>(list), VAL_COL - CCGeneratorHelper.getScaled(5), currency, lightTextPaint);

                drawAmount(canvas, canvas.getWidth() - marginX - (VAL_COL * amountsWidthScale * (isRTLLanguage ? -1 : 1)), y, currencySummaryListItems.getTotalCalculatedAmount(), currency, true, false, textSize, true);
                drawAmount(canvas, canvas.getWidth() - marginX - (VAL_COL * (isRTLLanguage ? -1 : 1)), y, currencySummaryListItems.getTotalDeclaredAmount(), currency, true, false, textSize, true);
                drawAmount(canvas, canvas.getWidth() - marginX, y, currencySummaryListItems.getTotalSpareAmount(), currency, true, false, textSize, true);
            } else
                drawAmount(canvas, canvas.getWidth() - marginX, y, currencySummaryListItems.getTotalCalculatedAmount(), currency, true, false);

            // This 74-unit gap separates consecutive currency blocks; the returned y also includes
            // it after the last block.
            y += CCGeneratorHelper.getScaled(74);
        }
        return y;
    }
}
