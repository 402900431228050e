/*
 * Builds the statistics screen that lists sales amounts per payment mean. initializeLayout sets up
 * the toolbar, registers the report columns by numeric id, and installs one renderer for data rows
 * and one for the footer. The report calls drawColumn on a renderer once per cell, and each
 * renderer switches on column.id to choose which figure to draw, so the ids in those switch
 * statements must match the ids passed to addColumn. Row cells read a PaymentMeanSalesData object
 * and footer cells read a PaymentMeansTotal object. getCurrentRecordAsFilter turns the selected
 * row into a PaymentMeanFilter for the base fragment.
 */
package icg.android.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;

import icg.android.controls.ScreenHelper;
import icg.android.statistics.report.ReportColumn;
import icg.android.statistics.report.ReportRowRender;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.statistics.data.PaymentMeanSalesData;
import icg.tpv.entities.statistics.data.PaymentMeansTotal;
import icg.tpv.entities.statistics.filters.PaymentMeanFilter;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class FragmentPaymentMean extends FragmentReportBase{

    @Override
    protected void initializeLayout() {
        toolBar.setTitleBlue();
        toolBar.setTitle(MsgCloud.getMessage("AmountsByPaymentMean").toUpperCase());

        toolBar.setTaxesIncludedCheckVisible(false);

        // Ids 100 and 102 are repeated in the switch statements of both renderers. Id 9 has no
        // case in the row switch, so it only shows content if its column is flagged as a bar.
        report.addColumn(100, MsgCloud.getMessage("PaymentMean"), 330, 0, true, false, true);

        report.addColumn(102, MsgCloud.getMessage("Amount"), 130, 2, false, false, true);
        report.addColumn(3, MsgCloud.getMessage("Currency"), 110, 1, false, false, false);
        report.addColumn(4, MsgCloud.getMessage("ServiceCharge"), 160, 2, false, false, false);
        report.addColumn(5, MsgCloud.getMessage("ByPaymentMean"), 160, 2, false, false, false);
        report.addColumn(6, MsgCloud.getMessage("Tip"), 90, 2, false, false, false);
        report.addColumn(7, MsgCloud.getMessage("Total"), 90, 2, false, false, false);
        report.addColumn(8, "% " + MsgCloud.getMessage("Total"), 90, 2, false, false, false);
        
        report.addColumn(9, MsgCloud.getMessage("Comparative"), 110, 2, false, true, false);

        report.setMaxScrollX();
        report.setRender(new RenderPaymentMean(getActivity()));
        report.setFooterRender(new RenderFooterPaymentMean(getActivity()));

        report.initializePopup(9);
    }

    @Override
    protected StatisticsFilter getCurrentRecordAsFilter() {
        PaymentMeanFilter filter = new PaymentMeanFilter();

        // getSelectedDataContext may return null when no row is selected. In that case the filter
        // is returned with its id and name left at their defaults.
        PaymentMeanSalesData data = (PaymentMeanSalesData) report.getAdapter().getSelectedDataContext();
        if (data != null){
            filter.paymentMeanId = data.paymentMeanId;
            filter.paymentMeanName = data.paymentMeanName;
        }

        return filter;
    }

    @Override
    protected int getReportId() {
        // Constant identifier of this report, distinct from the 40 and 39 returned by the sibling
        // fragments.
        return 30;
    }

    /**
     * Draws one data cell per call. Because the class is static, it uses only the column, the row
     * object and the paints it inherits from ReportRowRender.
     */
    private static class RenderPaymentMean extends ReportRowRender{
        /**
         * Reused rectangle, created from the first column drawn. After that, only left and right
         * are rewritten on each call, so top and bottom stay those of that first column's
         * rowBounds.
         */
        private Rect boundsToDraw = null;

        public RenderPaymentMean(Context context) {
            super(context);
        }

        @Override
        public void drawColumn(Canvas canvas, ReportColumn column, Object itemData, boolean isAlternateRow, int xOffset) {
            if (boundsToDraw == null)
                boundsToDraw = new Rect(column.rowBounds);

            // Fixed columns ignore horizontal scrolling and stay pinned. Other columns shift left
            // by xOffset: for example, rowBounds.left 500 with xOffset 120 gives a drawn left edge
            // of 380.
            if (column.isFixed)
                xOffset = 0;

            boundsToDraw.left = column.rowBounds.left - xOffset;
            boundsToDraw.right = column.rowBounds.right - xOffset;

            PaymentMeanSalesData data = (PaymentMeanSalesData) itemData;

            // Bar columns skip both background and text. The bar length comes from the row's
            // getBarWidth, given the cell width in pixels.
            if (column.isBar){
                drawGraphicBar(canvas, boundsToDraw, data.getBarWidth(boundsToDraw.right - boundsToDraw.left));
            } else{
                // Plain rows use one color for fixed cells and another for scrolling cells.
                // Alternate rows use a single semi-transparent color whatever the column.
                if (!isAlternateRow){
                    if (column.isFixed)
                        backgroundPaint.setColor(0xFFBDC5E4);
                    else
                        backgroundPaint.setColor(0xFFEAEAEA);
                } else
                    backgroundPaint.setColor(0x6A70A965);

                canvas.drawRect(boundsToDraw, backgroundPaint);

                // textPaint is reset to the default color before every cell. The amount cases
                // recolor it for negative values, so without this reset the currency cell would
                // inherit the previous cell's color.
                textPaint.setColor(0xFF555555);

                switch (column.id){
                    case 100:
                        drawText(canvas, data.paymentMeanName, boundsToDraw, column.alignment, fixedTextPaint);
                        break;
                    case 102:
                        // Amount without service charge, charges/discounts and tips
                        BigDecimal amount = data.getAmount().subtract(data.getServiceCharge()).subtract(data.getChargesAndDiscounts()).subtract(data.getTipAmount());

                        // Worked example: amount 50.00, service charge 5.00, charges and discounts
                        // -2.00 and tip 3.00 give 50.00 - 5.00 + 2.00 - 3.00 = 44.00. The result
                        // is formatted with the row's own decimalPoints.
                        String amountText = DecimalUtils.getAmountAsString(amount, data.decimalPoints);
                        setAmountTextColor(amount, textPaint);
                        drawText(canvas, amountText, boundsToDraw, column.alignment, textPaint);
                        break;
                    case 3:
                        drawText(canvas, data.currencyName, boundsToDraw, column.alignment, textPaint);
                        break;
                    case 4:
                        // Columns 4 to 7 share one pattern: read a figure, format it with the
                        // row's decimal places, color it by sign, then draw it.
                        amount = data.getServiceCharge();
                        amountText = DecimalUtils.getAmountAsString(amount, data.decimalPoints);
                        setAmountTextColor(amount, textPaint);
                        drawText(canvas, amountText, boundsToDraw, column.alignment, textPaint);
                        break;
                    case 5: //Charges and discounts by payment mean
                        amount = data.getChargesAndDiscounts();
                        amountText = DecimalUtils.getAmountAsString(amount, data.decimalPoints);
                        setAmountTextColor(amount, textPaint);
                        drawText(canvas, amountText, boundsToDraw, column.alignment, textPaint);
                        break;
                    case 6:
                        amount = data.getTipAmount();
                        amountText = DecimalUtils.getAmountAsString(amount, data.decimalPoints);
                        setAmountTextColor(amount, textPaint);
                        drawText(canvas, amountText, boundsToDraw, column.alignment, textPaint);
                        break;
                    case 7:
                        amount = data.getAmount();
                        amountText = DecimalUtils.getAmountAsString(amount, data.decimalPoints);
                        setAmountTextColor(amount, textPaint);
                        drawText(canvas, amountText, boundsToDraw, column.alignment, textPaint);
                        break;
                    case 8:
                        // The percentage is formatted with one decimal, so 12.34 becomes "12.3 %".
                        // It is drawn with alignment 2 passed directly rather than
                        // column.alignment.
                        double percentage = data.percentage;
                        String percentageFormatted = new DecimalFormat("0.0").format(percentage) + " %";
                        setAmountTextColor(percentage, textPaint);
                        drawText(canvas, percentageFormatted, boundsToDraw, 2, textPaint);
                        break;
                }
            }
        }

        /**
         * Double overload, used only by the percentage cell. Strictly negative values get the
         * negative color, while zero and positive values get the default text color.
         */
        private void setAmountTextColor(double value, TextPaint paint){
            if (value < 0)
                paint.setColor(0xFFB54B4B);
            else
                paint.setColor(0xFF555555);
        }

        /**
         * A null value is treated like a non-negative one, so a missing amount gets the default
         * text color instead of throwing.
         */
        private void setAmountTextColor(BigDecimal value, TextPaint paint){
            if (value != null && value.compareTo(BigDecimal.ZERO) < 0)
                paint.setColor(0xFFB54B4B);
            else
                paint.setColor(0xFF555555);
        }
    }

    /**
     * Footer renderer, which draws the totals line from a PaymentMeansTotal. Unlike the row
     * renderer it is a non-static inner class, and it draws nothing when the report passes null.
     */
    private class RenderFooterPaymentMean extends ReportRowRender{
        private Rect boundsToDraw = null;

        public RenderFooterPaymentMean(Context context) {
            super(context);
        }

        @Override
        public void drawColumn(Canvas canvas, ReportColumn column, Object itemData, boolean isAlternateRow, int xOffset) {
            if (itemData != null) {
                // The footer cell is drawn 10 scaled pixels lower than the column's row bounds.
                // Both top and bottom move, so the height stays the same.
                Rect bounds = new Rect(column.rowBounds.left, column.rowBounds.top + ScreenHelper.getScaled(10),
                        column.rowBounds.right, column.rowBounds.bottom + ScreenHelper.getScaled(10));

                if (boundsToDraw == null)
                    boundsToDraw = new Rect(bounds);

                if (column.isFixed)
                    xOffset = 0;

                boundsToDraw.left = bounds.left - xOffset;
                boundsToDraw.right = bounds.right - xOffset;

                PaymentMeansTotal paymentMeansTotal = (PaymentMeansTotal) itemData;
                // In the footer, the bar column gets only the lighter blank fill and no bar.
                if (column.isBar) {
                    backgroundPaint.setColor(0xFFDFDFDF);
                    canvas.drawRect(boundsToDraw, backgroundPaint);
                } else {
                    backgroundPaint.setColor(0xFFCFCFCF);
                    canvas.drawRect(boundsToDraw, backgroundPaint);

                    String amountText;
                    BigDecimal amount;
                    // Totals use the default currency's decimal count for every column, not the
                    // per-row decimalPoints used by the data rows.
                    int decimalCount = configuration.getDefaultCurrency().decimalCount;
                    switch (column.id) {
                        case 102:
                            // Shows the total amount exactly as getAmount returns it. Unlike the
                            // row cell, no service charge, charges or tips are subtracted here.
                            amount = paymentMeansTotal.getAmount();
                            amountText = DecimalUtils.getAmountAsString(amount, decimalCount);
                            setAmountTextColor(amount, textPaint);
                            drawText(canvas, amountText, boundsToDraw, column.alignment, textPaint);
                            break;
                        case 3:
                            textPaint.setColor(0xFF555555);
                            // The currency name appears only when at least one record was
                            // totalled. With zero records, the cell is painted over with the blank
                            // fill instead.
                            if (paymentMeansTotal.totalNumRecords > 0)
                                drawText(canvas, configuration.getDefaultCurrency().getName(), boundsToDraw, column.alignment, textPaint);
                            else {
                                backgroundPaint.setColor(0xFFDFDFDF);
                                canvas.drawRect(boundsToDraw, backgroundPaint);
                            }
                            break;
                        case 4:
                            amount = paymentMeansTotal.getServiceCharge();
                            amountText = DecimalUtils.getAmountAsString(amount, decimalCount);
                            setAmountTextColor(amount, textPaint);
                            drawText(canvas, amountText, boundsToDraw, column.alignment, textPaint);
                            break;
                        case 5: //Charges and discounts by payment mean
                            amount = paymentMeansTotal.getChargeDiscountsByPaymentMean();
                            amountText = DecimalUtils.getAmountAsString(amount, decimalCount);
                            setAmountTextColor(amount, textPaint);
                            drawText(canvas, amountText, boundsToDraw, column.alignment, textPaint);
                            break;
                        case 6:
                            amount = paymentMeansTotal.getTips();
                            amountText = DecimalUtils.getAmountAsString(amount, decimalCount);
                            setAmountTextColor(amount, textPaint);
                            drawText(canvas, amountText, boundsToDraw, column.alignment, textPaint);
                            break;
                        case 7:
                            amount = paymentMeansTotal.getTotalAmount();
                            amountText = DecimalUtils.getAmountAsString(amount, decimalCount);
                            setAmountTextColor(amount, textPaint);
                            drawText(canvas, amountText, boundsToDraw, column.alignment, textPaint);
                            break;
                        // Unhandled ids get the lighter fill drawn over the darker one just
                        // painted, so those footer cells look empty.
                        default: //100, 8, 9
                            backgroundPaint.setColor(0xFFDFDFDF);
                            canvas.drawRect(boundsToDraw, backgroundPaint);
                            break;
                    }
                }
            }
        }

        /**
         * Same sign rule as the row renderer's BigDecimal overload; each renderer keeps its own
         * copy of it.
         */
        private void setAmountTextColor(BigDecimal value, TextPaint paint){
            if (value != null && value.compareTo(BigDecimal.ZERO) < 0)
                paint.setColor(0xFFB54B4B);
            else
                paint.setColor(0xFF555555);
        }
    }
}
