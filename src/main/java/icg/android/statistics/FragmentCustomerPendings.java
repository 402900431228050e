/*
 * Builds the pending-payments-by-customer report and draws its cells. initializeLayout defines the
 * columns and installs two inner renderers: one draws each data row as CustomerPendingData, and
 * the other draws the footer from a DocumentReportTotal. Both renderers branch on the column ids
 * passed to addColumn. Both shift non-fixed columns left by the horizontal scroll offset, while
 * fixed columns keep their place. getCurrentRecordAsFilter turns the selected row into a
 * CustomerFilter carrying that customer's id and name.
 */
package icg.android.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;
import icg.android.statistics.report.ReportColumn;
import icg.android.statistics.report.ReportRowRender;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.statistics.data.CustomerPendingData;
import icg.tpv.entities.statistics.data.DocumentReportTotal;
import icg.tpv.entities.statistics.filters.CustomerFilter;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.utilities.DecimalUtils;

import java.text.DecimalFormat;

public class FragmentCustomerPendings extends FragmentReportBase {

    @Override
    protected void initializeLayout() {
        toolBar.setTitleBlue();
        toolBar.setTitle(MsgCloud.getMessage("PendingPaymentsByCustomer").toUpperCase());
        toolBar.setTaxesIncludedCheckVisible(false);
        toolBar.setDateSelectorVisible(false);
        
        // The first argument of each addColumn is the id that the renderers' switches match on. A
        // column whose id has no case there, such as 4 in the row renderer, gets only its
        // background fill, or a bar if it is a bar column.
        report.addColumn(100, MsgCloud.getMessage("Customer"), 330, 0, true, false, true);
        report.addColumn(102, MsgCloud.getMessage("Amount"), 130, 2, false, false, true);
        report.addColumn(3, "% " + MsgCloud.getMessage("Total"), 90, 2, false, false, false);
        report.addColumn(4, MsgCloud.getMessage("Comparative"), 110, 2, false, true, false);

        report.setMaxScrollX();
        report.setRender(new RenderCustomerPending(getActivity()));
        report.setFooterRender(new RenderCustomerPendingFooter(getActivity()));

        report.initializePopup(16);
        report.setPopupMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(350), true);
    }

    @Override
    protected StatisticsFilter getCurrentRecordAsFilter() {

        // The filter is created before the selection is read, so an empty CustomerFilter, not
        // null, is returned when no row is selected.
        CustomerFilter customerFilter = new CustomerFilter();

        CustomerPendingData customerPendingData = (CustomerPendingData) report.getAdapter().getSelectedDataContext();

        if (customerPendingData != null) {
            customerFilter.customerId = customerPendingData.customerId;
            customerFilter.setCustomerName(customerPendingData.customerName);
        }

        return customerFilter;
    }
    
    @Override
    protected int getReportId() {
    	return 35;
    }

    private class RenderCustomerPending extends ReportRowRender {

        /**
         * This rect is reused for every cell to avoid an allocation per draw. Its top and bottom
         * are copied once, from the first column drawn, and are never updated; only left and right
         * are rewritten on each call.
         */
        private Rect boundsToDraw = null;

        public RenderCustomerPending(Context context) {
            super(context);
        }

        @Override
        public void drawColumn(Canvas canvas, ReportColumn column, Object row, boolean selected, int scrollTop) {

            if (boundsToDraw == null)
                boundsToDraw = new Rect(column.rowBounds);

            // Fixed columns ignore the scroll offset so they stay in place while the others slide.
            // Example: with scrollTop 120, a column spanning 330..460 is drawn at 210..340, while
            // a fixed column keeps its own bounds.
            if (column.isFixed)
                scrollTop = 0;

            //The rectangle is changed depending on the scroll position
            boundsToDraw.left = column.rowBounds.left - scrollTop;
            boundsToDraw.right = column.rowBounds.right - scrollTop;

            CustomerPendingData customerPendingData = (CustomerPendingData) row;

            if (column.isBar) {
                // The bar is sized against the current cell width. The early return skips the
                // background fill and the text below.
                drawGraphicBar(canvas, boundsToDraw, customerPendingData.getBarWidthOverTotal(boundsToDraw.right - boundsToDraw.left));
                return;
            }

            // A selected row overrides the fixed and non-fixed shading with a single selection
            // colour.
            if (!selected) {
                if (column.isFixed)
                    backgroundPaint.setColor(0xFFBDC5E4);
                else
                    backgroundPaint.setColor(0xFFEAEAEA);
            } else
                backgroundPaint.setColor(0x6A70A965);

            canvas.drawRect(boundsToDraw, backgroundPaint);

            switch (column.id) {
                case 102:
                    // textPaint is shared between cases, so its colour is set again before each
                    // use.
                    textPaint.setColor(0XFF555555);
                    drawText(canvas, DecimalUtils.getAmountAsString(customerPendingData.getAmount(), FragmentCustomerPendings.this.decimalCount), boundsToDraw, column.alignment, textPaint);
                    break;
                case 100:
                    drawText(canvas, customerPendingData.customerName, boundsToDraw, column.alignment, fixedTextPaint);
                    break;
                case 3:
                    textPaint.setColor(0XFF555555);
                    // The percentage is shown with exactly one decimal: a percentageOverTotal of
                    // 45.67 is drawn as "45.7 %".
                    final DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    drawText(canvas, decimalFormat.format(customerPendingData.percentageOverTotal) + " %", boundsToDraw, column.alignment,
                            textPaint);
                    break;
            }
        }
    }

    private class RenderCustomerPendingFooter extends ReportRowRender {

        private Rect boundsToDraw = null;

        public RenderCustomerPendingFooter(Context context) {
            super(context);
        }

        @Override
        public void drawColumn(Canvas canvas, ReportColumn column, Object row, boolean selected, int scrollTop) {

            DocumentReportTotal documentReportTotal = (DocumentReportTotal) row;

            // This shade stays in effect only for the amount branch, which does not set its own
            // colour. The bar branch and the other branches overwrite it with the lighter fill.
            backgroundPaint.setColor(0xFFCFCFCF);
            // The footer cell is the column's row bounds moved down by 10 scaled pixels at top and
            // bottom alike, so its height is unchanged.
            final Rect rect = new Rect(column.rowBounds.left, column.rowBounds.top + ScreenHelper.getScaled(10), column.rowBounds.right, column.rowBounds.bottom + ScreenHelper.getScaled(10));

            if (boundsToDraw == null)
                boundsToDraw = new Rect(rect);//Create a clone because use always the same rect in this render

            if (column.isFixed)
                scrollTop = 0;

            //The rectangle is changed depending on the scroll position
            boundsToDraw.left = rect.left - scrollTop;
            boundsToDraw.right = rect.right - scrollTop;

            // With a null total, nothing at all is drawn for any footer column.
            if (documentReportTotal != null) {
                if (column.isBar) {
                    backgroundPaint.setColor(0XFFDFDFDF);
                    canvas.drawRect(boundsToDraw, backgroundPaint);
                } else {
                    // Only the amount column gets text in the footer. Every other non-bar column,
                    // including the percentage, gets just the lighter fill.
                    if (column.id == 102) {
                        canvas.drawRect(boundsToDraw, backgroundPaint);
                        textPaint.setColor(0XFF555555);
                        drawText(canvas, DecimalUtils.getAmountAsString(documentReportTotal.getTotalAmount(), FragmentCustomerPendings.this.decimalCount), boundsToDraw, column.alignment, textPaint);
                    } else {
                        backgroundPaint.setColor(0XFFDFDFDF);
                        canvas.drawRect(boundsToDraw, backgroundPaint);
                    }
                }
            }
        }
    }
}
