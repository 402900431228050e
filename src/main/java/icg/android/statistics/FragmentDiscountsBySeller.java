/*
 * Shows discount figures per seller as a three-column report with no footer renderer.
 * initializeLayout hides the toolbar's filter button and taxes-included check, adds the seller,
 * average-percentage and amount columns, and installs RenderDiscountsBySeller, which the report
 * calls once per cell. getCurrentRecordAsFilter always returns null, so a selected row yields no
 * filter.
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

public class FragmentDiscountsBySeller extends FragmentReportBase {
    @Override
    protected void initializeLayout() {

        toolBar.setTitleBlue();
        toolBar.setTitle(MsgCloud.getMessage("DiscountReasonsBySeller").toUpperCase());        
        toolBar.setFilterButtonVisible(false);
        toolBar.setTaxesIncludedCheckVisible(false);

        report.addColumn(1, MsgCloud.getMessage("Seller"), 300, 0, false, false, false);
        report.addColumn(2, MsgCloud.getMessage("AveragePercentage"),     190, 2, false, false, false);
        report.addColumn(3, MsgCloud.getMessage("Amount"), 190, 2, false, false, false);

        report.setMaxScrollX();

        report.setRender(new RenderDiscountsBySeller(getActivity()));
    }

    @Override
    protected StatisticsFilter getCurrentRecordAsFilter() {
        return null;
    }

    @Override
    protected int getReportId() {
        return 41;
    }

    private class RenderDiscountsBySeller extends ReportRowRender {
        /**
         * The Rect is created once from the first column's rowBounds. Later calls move only left
         * and right, shifting by deltaX unless the column is fixed.
         */
        private Rect boundsToDraw = null;

        public RenderDiscountsBySeller(Context context) {
            super(context);
        }

        public void drawColumn(Canvas canvas, ReportColumn column, Object rowData, boolean selected, int deltaX) {
            if (boundsToDraw == null)
                boundsToDraw = new Rect(column.rowBounds);

            if (column.isFixed)
                deltaX = 0;

            boundsToDraw.left = column.rowBounds.left - deltaX;
            boundsToDraw.right = column.rowBounds.right - deltaX;

            DiscountDocumentsData totalData = (DiscountDocumentsData) rowData;

            //background
            if (!selected) {
                if (column.isFixed)
                    backgroundPaint.setColor(-4340252);
                else
                    backgroundPaint.setColor(-1381654);
            }
            else
                backgroundPaint.setColor(1785768293);

            canvas.drawRect(boundsToDraw, backgroundPaint);

            textPaint.setColor(Color.BLACK);

            // All three columns draw in the same text color. Each case draws an empty string in
            // place of a missing value.
            switch (column.id) {

                case 1:
                    textPaint.setColor(-11184811);
                    drawText(canvas, totalData.sellerName != null ? totalData.sellerName : "", boundsToDraw, column.alignment, textPaint);
                    break;
                case 2:
                    textPaint.setColor(-11184811);
                    // A percentage that DoubleUtils.isZero treats as zero is left blank rather
                    // than shown as zero. Any other value gets " %" appended to its formatted
                    // form.
                    drawText(canvas, !DoubleUtils.isZero(totalData.percentage) ? DecimalUtils.getDoubleAsString(totalData.percentage, 2, true) + " %" : "", boundsToDraw, column.alignment, textPaint);
                    break;

                case 3:
                    textPaint.setColor(-11184811);
                    // amount is checked for null before formatting because the field is handed to
                    // getAmountAsString directly. A null amount leaves the cell empty.
                    drawText(canvas, totalData.amount != null ? DecimalUtils.getAmountAsString(totalData.amount, decimalCount) : "", boundsToDraw, column.alignment, textPaint);
                    break;
            }
        }
    }
}
