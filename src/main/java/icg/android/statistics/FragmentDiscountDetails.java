/*
 * Lists discounted documents as a scrolling report with series, number, seller, customer, discount
 * percentage and amount. initializeLayout hides the filter button and the taxes check, defines the
 * columns and sets only a row renderer, so the report gets no footer renderer from this class.
 * RenderDiscountDocs casts each value to DiscountDocumentsData and chooses what to draw by column
 * id. It leaves a cell empty when its name or amount is null or its percentage is zero.
 */
package icg.android.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import icg.android.statistics.report.ReportColumn;
import icg.android.statistics.report.ReportRowRender;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.statistics.data.DiscountDocumentsData;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.DoubleUtils;

public class FragmentDiscountDetails extends FragmentReportBase {

    @Override
    protected void initializeLayout() {
        toolBar.setTitleBlue();
        toolBar.setTitle(MsgCloud.getMessage("DiscountReasons").toUpperCase());
        toolBar.setFilterButtonVisible(false);
        toolBar.setTaxesIncludedCheckVisible(false);

        // These ids must match the cases in RenderDiscountDocs.drawColumn; a column whose id has
        // no case gets only its background.
        report.addColumn(101, MsgCloud.getMessage("Series"), 120, 1, true, false, true);
        report.addColumn(2, MsgCloud.getMessage("Number"), 110, 1, true, false, false);
        report.addColumn(3, MsgCloud.getMessage("Seller"), 200, 0, false, false, false);
        report.addColumn(4, MsgCloud.getMessage("Customer"), 250, 0, false, false, false);
        report.addColumn(5, MsgCloud.getMessage("Percentage"), 100, 2, false, false, false);
        report.addColumn(6, MsgCloud.getMessage("Amount"), 100, 2, false, false, false);

        report.setMaxScrollX();
        report.setRender(new RenderDiscountDocs(getActivity()));
    }

    @Override
    protected int getReportId() {
        return 41;
    }

    @Override
    protected StatisticsFilter getCurrentRecordAsFilter() {
        //no filter in this report
        return null;
    }

    //draw each row in the list
    private class RenderDiscountDocs extends ReportRowRender {

        /**
         * One Rect is reused for all cells; after the first copy only left and right change.
         */
        private Rect boundsToDraw = null;

        public RenderDiscountDocs(Context context) {
            super(context);
        }

        @Override
        public void drawColumn(Canvas canvas, ReportColumn column, Object value, boolean odd, int scrollX) {

            if (boundsToDraw == null)
                boundsToDraw = new Rect(column.rowBounds);

            // Fixed columns ignore scrollX so they stay in place while the others shift left by
            // it.
            if (column.isFixed)
                scrollX = 0;

            boundsToDraw.left = column.rowBounds.left - scrollX;
            boundsToDraw.right = column.rowBounds.right - scrollX;

            DiscountDocumentsData documentData = (DiscountDocumentsData) value;

            //draw the background
            if(!odd) {
                if(column.isFixed)
                    backgroundPaint.setColor(0xFFBDC5E4);
                else
                    backgroundPaint.setColor(0xFFEAEAEA);
            }
            else
                backgroundPaint.setColor(0x6A70A965);
            canvas.drawRect(boundsToDraw, backgroundPaint);

            textPaint.setColor(Color.BLACK);
            switch (column.id) {
                case 101:
                    drawText(canvas, documentData.serie, boundsToDraw, column.alignment, fixedTextPaint);
                    break;

                case 2:
                    textPaint.setColor(0xFF555555);
                    drawText(canvas, DecimalUtils.getNumberAsString(documentData.number), boundsToDraw, column.alignment, textPaint);
                    break;

                case 3:
                    textPaint.setColor(0xFF555555);

                    // A null seller or customer name becomes an empty string before drawing.
                    String sellerNameToDraw = "";
                    if (documentData.sellerName != null)
                        sellerNameToDraw = documentData.sellerName;

                    drawText(canvas, sellerNameToDraw, boundsToDraw, column.alignment, textPaint);
                    break;

                case 4:
                    textPaint.setColor(0xFF555555);

                    String customerNameToDraw = "";
                    if (documentData.customerName != null)
                        customerNameToDraw = documentData.customerName;

                    drawText(canvas, customerNameToDraw, boundsToDraw, column.alignment, textPaint);
                    break;

                case 5:
                    textPaint.setColor(0xFF555555);
                    // A zero percentage leaves the cell empty; otherwise, for example, 12.5 is
                    // formatted with 2 decimals and gets " %" appended.
                    String perCentText="";
                    if (!DoubleUtils.isZero(documentData.percentage))
                        perCentText = DecimalUtils.getDoubleAsString(documentData.percentage, 2, true) + " %";

                    drawText(canvas, perCentText, boundsToDraw, column.alignment, textPaint);
                    break;

                case 6:
                    textPaint.setColor(0xFF555555);
                    // A null amount leaves the cell empty; otherwise the amount is formatted with
                    // the inherited decimalCount.
                    String amountText="";
                    if (documentData.amount != null)
                        amountText = DecimalUtils.getAmountAsString(documentData.amount, decimalCount);

                    drawText(canvas, amountText, boundsToDraw, column.alignment, textPaint);
                    break;
            }
        }
    }
}
