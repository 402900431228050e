/*
 * Builds the discount-reasons statistics screen on top of FragmentReportBase. initializeLayout
 * sets the toolbar, declares four report columns and installs one renderer for data rows and
 * another for the totals footer. The report calls drawColumn on these renderers once per cell,
 * passing the row object, the column and the horizontal scroll offset. Each renderer casts the row
 * to the type it expects, paints a background and draws the text picked by column id.
 * getCurrentRecordAsFilter turns the selected row into a filter.
 */
package icg.android.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;
import icg.android.statistics.report.ReportColumn;
import icg.android.statistics.report.ReportRowRender;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.statistics.data.DiscountReasonDocumentData;
import icg.tpv.entities.statistics.data.DocumentReportTotal;
import icg.tpv.entities.statistics.filters.DiscountReasonFilter;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.utilities.DecimalUtils;

public class FragmentDiscountReasons extends FragmentReportBase {
    @Override
    protected void initializeLayout() {
        
        toolBar.setTitleBlue();
        toolBar.setTitle(MsgCloud.getMessage("DiscountReasons").toUpperCase());

        // The ids given here are the keys that the switch statements in both renderers match on,
        // so changing an id needs the same change in RenderDiscountReasons and
        // RenderDiscountReasonsFooter. The name column is 340 wide when ScreenHelper.isHorizontal
        // is set and 250 otherwise.
        report.addColumn(100, MsgCloud.getMessage("Name"), ScreenHelper.isHorizontal ? 340 : 250, 0, true, false, true);
        report.addColumn(103, MsgCloud.getMessage("Documents"), 140, 2, false, false, true);
        report.addColumn(102, MsgCloud.getMessage("Amount"), 170, 2, false, false, true);
        report.addColumn(110, MsgCloud.getMessage("Average2"), 170, 2, false, false, true);

        report.setMaxScrollX();

        report.setRender(new RenderDiscountReasons(getActivity()));
        report.setFooterRender(new RenderDiscountReasonsFooter(getActivity()));

        report.initializePopup(9, 7);
    }

    @Override
    protected StatisticsFilter getCurrentRecordAsFilter() {
        DiscountReasonFilter filter = new DiscountReasonFilter();
        // The selection comes back as an Object and is cast, so a row of another type would throw
        // ClassCastException. With no selected row the filter is still returned, with its id and
        // name left unset.
        DiscountReasonDocumentData rowData = (DiscountReasonDocumentData) report.getAdapter().getSelectedDataContext();

        if (rowData != null) {
            filter.discountReasonId = rowData.discountReasonId;
            filter.discountReason = rowData.discountReasonName;
        }

        return filter;
    }

    @Override
    protected int getReportId() {
        return 34;
    }

    /**
     * Draws one data-row cell per call and expects rowData to be a DiscountReasonDocumentData.
     */
    private class RenderDiscountReasons extends ReportRowRender {
        /**
         * One Rect is reused for every cell. It is created from the first column's rowBounds, and
         * later calls rewrite only left and right, so top and bottom keep the values from that
         * first call.
         */
        private Rect boundsToDraw = null;

        public RenderDiscountReasons(Context context) {
            super(context);
        }

        public void drawColumn(Canvas canvas, ReportColumn column, Object rowData, boolean selected, int deltaX) {
            if (boundsToDraw == null)
                boundsToDraw = new Rect(column.rowBounds);

            // Fixed columns ignore the scroll offset and stay in place. Other columns shift left
            // by deltaX: a column spanning 340..480 with deltaX 120 is drawn at 220..360.
            if (column.isFixed)
                deltaX = 0;

            boundsToDraw.left = column.rowBounds.left - deltaX;
            boundsToDraw.right = column.rowBounds.right - deltaX;

            DiscountReasonDocumentData discountData = (DiscountReasonDocumentData) rowData;

            //background
            if (!selected) {
                // Unselected cells use one color for fixed columns and another for scrolling ones.
                // A selected row gets a third color across every column.
                if (column.isFixed)
                    backgroundPaint.setColor(-4340252);
                else
                    backgroundPaint.setColor(-1381654);
            }
            else
                backgroundPaint.setColor(1785768293);

            canvas.drawRect(boundsToDraw, backgroundPaint);

            // textPaint is shared across calls, so it is reset here before a case sets its own
            // color.
            textPaint.setColor(Color.BLACK);

            switch (column.id) {
                case 100:
                    drawText(canvas, discountData.discountReasonName, boundsToDraw, column.alignment, fixedTextPaint);
                    break;

                case 103:
                    textPaint.setColor(-11184811);
                    drawText(canvas, DecimalUtils.getNumberAsString(discountData.documentCount), boundsToDraw, column.alignment, textPaint);
                    break;

                case 102:
                    textPaint.setColor(-11184811);
                    // Amount and average come from getAmount and getAmountByDocument and are
                    // formatted with the inherited decimalCount.
                    drawText(canvas, DecimalUtils.getAmountAsString(discountData.getAmount(), decimalCount), boundsToDraw, column.alignment, textPaint);
                    break;

                case 110:
                    textPaint.setColor(-11184811);
                    drawText(canvas, DecimalUtils.getAmountAsString(discountData.getAmountByDocument(), decimalCount), boundsToDraw, column.alignment, textPaint);
                    break;
            }
        }
    }

    /**
     * Draws the totals footer, where rowData is a DocumentReportTotal rather than a row entry.
     */
    private class RenderDiscountReasonsFooter extends ReportRowRender {

        private Rect boundsToDraw = null;

        public RenderDiscountReasonsFooter(Context context) {
            super(context);
        }

        @Override
        public void drawColumn(Canvas canvas, ReportColumn column, Object rowData, boolean selected, int deltaX) {
            DocumentReportTotal totalData = (DocumentReportTotal) rowData;

            backgroundPaint.setColor(-3158065);
            // The footer cell is moved down by ScreenHelper.getScaled(10) at both top and bottom.
            // As in the row renderer, boundsToDraw keeps the top and bottom from its first call.
            Rect newBounds = new Rect(column.rowBounds.left, column.rowBounds.top + ScreenHelper.getScaled(10), column.rowBounds.right, column.rowBounds.bottom + ScreenHelper.getScaled(10));

            if (boundsToDraw == null)
                boundsToDraw = new Rect(newBounds);

            if (column.isFixed)
                deltaX = 0;

            boundsToDraw.left = newBounds.left - deltaX;
            boundsToDraw.right = newBounds.right - deltaX;

            // With no totals nothing is painted, not even the background.
            if (totalData == null) {
                //nothing to draw without totals
            } else {

                // Bar columns get a solid fill in a second color and no text.
                if (column.isBar) {
                    backgroundPaint.setColor(-2105377);
                    canvas.drawRect(boundsToDraw, backgroundPaint);
                } else {

                    switch (column.id) {
                        case 102:
                            canvas.drawRect(boundsToDraw, backgroundPaint);
                            textPaint.setColor(-11184811);
                            // Footer text passes 2 where the row renderer passes column.alignment.
                            // 2 is also the value these three columns were given in addColumn.
                            drawText(canvas, DecimalUtils.getAmountAsString(totalData.getTotalAmount(), decimalCount), boundsToDraw, 2, textPaint);
                            break;

                        case 103:
                            canvas.drawRect(boundsToDraw, backgroundPaint);
                            canvas.drawRect(boundsToDraw, backgroundPaint);
                            canvas.drawRect(boundsToDraw, backgroundPaint);
                            canvas.drawRect(boundsToDraw, backgroundPaint);
                            textPaint.setColor(-11184811);
                            drawText(canvas, DecimalUtils.getNumberAsString(totalData.documentCount), boundsToDraw, 2, textPaint);
                            break;

                        case 110:
                            canvas.drawRect(boundsToDraw, backgroundPaint);
                            textPaint.setColor(-11184811);
                            drawText(canvas, DecimalUtils.getAmountAsString(totalData.getAmountByDocument(), decimalCount), boundsToDraw, 2, textPaint);
                            break;

                        // Any other column, such as the name column, gets only a filler fill in
                        // the second color.
                        default:
                            backgroundPaint.setColor(-2105377);
                            canvas.drawRect(boundsToDraw, backgroundPaint);
                            break;
                    }
                }
            }
        }
    }
}
