/*
 * Builds the purchases-by-date report and draws its cells. initializeLayout defines the date,
 * documents, amount and comparative columns and installs a row renderer that reads
 * DateDocumentData and a footer renderer that reads DocumentReportTotal. Both renderers shift
 * non-fixed columns by the horizontal scroll offset and leave fixed ones in place. Selecting a row
 * yields no drill-down filter.
 */
package icg.android.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;
import icg.android.statistics.report.ReportColumn;
import icg.android.statistics.report.ReportRowRender;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.statistics.data.DateDocumentData;
import icg.tpv.entities.statistics.data.DocumentReportTotal;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

public class FragmentDatePurchases extends FragmentReportBase {

    @Override
    protected void initializeLayout() {
        toolBar.setTitleOrange();
        toolBar.setTitle(MsgCloud.getMessage("PurchasesByDate"));

        // The first argument of each addColumn is the id that the renderers' switch statements
        // match on.
        report.addColumn(105, MsgCloud.getMessage("Date"), 230, 0, true, false, true);
        report.addColumn(103, MsgCloud.getMessage("Documents"), 140, 2, false, false, true);
        report.addColumn(102, MsgCloud.getMessage("Amount"), 150, 2, false, false, true);
        report.addColumn(5, MsgCloud.getMessage("Comparative"), 120, 0, false, true, false);

        report.setMaxScrollX();
        report.setRender(new RenderDatePurchases(getActivity()));
        report.setFooterRender(new RenderDatePurchasesFooter(getActivity()));

        report.initializePopup(4,
                5,
                8,
                9,
                2);
        report.setPopupMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(350), true);
    }

    @Override
    protected StatisticsFilter getCurrentRecordAsFilter() {
        // No filter is built from the selected date row; null is returned whatever is selected.
        return null;
    }

    @Override
    protected int getReportId() {
    	return 23;
    }

    private class RenderDatePurchases extends ReportRowRender {

        /**
         * This rect is reused for every cell. Its top and bottom are set once, from the first
         * column drawn, and only left and right are rewritten per call.
         */
        private Rect boundsToDraw = null;

        public RenderDatePurchases(Context context){
            super(context);
        }

        @Override
        public void drawColumn(Canvas canvas, ReportColumn column, Object row, boolean selected, int scrollTop) {

            if (boundsToDraw == null)
                boundsToDraw = new Rect(column.rowBounds);

            // Fixed columns keep scrollTop at 0. Example: scrollTop 100 moves a column spanning
            // 230..370 to 130..270, while the fixed date column is not moved.
            if (column.isFixed)
                scrollTop = 0;

            //The rectangle is changed depending on the scroll position
            boundsToDraw.left = column.rowBounds.left - scrollTop;
            boundsToDraw.right = column.rowBounds.right - scrollTop;

            DateDocumentData dateDocumentData = (DateDocumentData) row;

            if (column.isBar) {
                // Bar columns draw only the bar, sized to the cell width, and skip the background
                // and text.
                drawGraphicBar(canvas, boundsToDraw, dateDocumentData.getBarWidthOverTotal(boundsToDraw.right - boundsToDraw.left));
            } else {
                if (!selected) {
                    if (column.isFixed)
                        backgroundPaint.setColor(0xFFBDC5E4);
                    else
                        backgroundPaint.setColor(0xFFEAEAEA);
                } else
                    backgroundPaint.setColor(0x6A70A965);

                canvas.drawRect(boundsToDraw, backgroundPaint);

                switch (column.id) {
                    case 105:
                        // The pattern has no time field, so only day, abbreviated month and
                        // four-digit year are shown. The day has no leading zero.
                        drawText(canvas, DateUtils.getDateAsString12h(dateDocumentData.getDate(), "d MMM yyyy"), boundsToDraw, 0, fixedTextPaint);
                        break;
                    case 102:
                        textPaint.setColor(0XFF555555);
                        // Text alignment is a literal here, not column.alignment, so the addColumn
                        // alignment argument does not affect these cells.
                        drawText(canvas, DecimalUtils.getAmountAsString(dateDocumentData.getAmount(), FragmentDatePurchases.this.decimalCount), boundsToDraw, 2, textPaint);
                        break;
                    case 103:
                        textPaint.setColor(0XFF555555);
                        drawText(canvas, DecimalUtils.getNumberAsString(dateDocumentData.documentCount), boundsToDraw, 2, textPaint);
                        break;
                }
            }
        }
    }

    private class RenderDatePurchasesFooter extends ReportRowRender {

        private Rect boundsToDraw = null;

        public RenderDatePurchasesFooter(Context context){
            super(context);
        }

        @Override
        public void drawColumn(Canvas canvas, ReportColumn column, Object row, boolean selected, int scrollTop) {

            DocumentReportTotal documentReportTotal = (DocumentReportTotal) row;

            // This shade is kept by the amount and document cases. The bar branch overwrites it
            // with the lighter fill.
            backgroundPaint.setColor(0xFFCFCFCF);
            // The footer cell is the row bounds moved down 10 scaled pixels at top and bottom, so
            // its height is unchanged.
            final Rect rect = new Rect(column.rowBounds.left, column.rowBounds.top + ScreenHelper.getScaled(10), column.rowBounds.right, column.rowBounds.bottom + ScreenHelper.getScaled(10));

            if (boundsToDraw == null)
                boundsToDraw = new Rect(rect);//Create a clone because use always the same rect in this render

            if (column.isFixed)
                scrollTop = 0;

            //The rectangle is changed depending on the scroll position
            boundsToDraw.left = rect.left - scrollTop;
            boundsToDraw.right = rect.right - scrollTop;

            // With a null total, no footer column is drawn.
            if (documentReportTotal != null) {
                if (column.isBar) {
                    backgroundPaint.setColor(0XFFDFDFDF);
                    canvas.drawRect(boundsToDraw, backgroundPaint);
                } else {
                    // The switch has no default case. Non-bar columns other than 102 and 103, such
                    // as the date column 105, get no footer fill or text at all.
                    switch (column.id) {
                        case 102:
                            canvas.drawRect(boundsToDraw, backgroundPaint);
                            textPaint.setColor(0XFF555555);
                            drawText(canvas, DecimalUtils.getAmountAsString(documentReportTotal.getTotalAmount(), FragmentDatePurchases.this.decimalCount), boundsToDraw, 2, textPaint);
                            break;
                        case 103:
                            canvas.drawRect(boundsToDraw, backgroundPaint);
                            textPaint.setColor(0XFF555555);
                            drawText(canvas, DecimalUtils.getNumberAsString(documentReportTotal.documentCount), boundsToDraw, 2, textPaint);
                            break;
                    }
                }
            }
        }
    }
}
