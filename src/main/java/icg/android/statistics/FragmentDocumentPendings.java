/*
 * Lists documents with pending payments, one row per document with series, number, date and
 * amount, plus a footer showing the total amount. initializeLayout hides the taxes check, the date
 * selector and the filter button, adds the four columns and installs the row and footer renderers.
 * The report then calls drawColumn per cell with the row object and the scroll offset. No filter
 * is derived from a selected row.
 */
package icg.android.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;
import icg.android.statistics.report.ReportColumn;
import icg.android.statistics.report.ReportRowRender;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.statistics.data.DocumentPendingData;
import icg.tpv.entities.statistics.data.DocumentReportTotal;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

/**
 * Statistic, invoices/receipts with pending payments
 */
public class FragmentDocumentPendings extends FragmentReportBase {

    @Override
    protected void initializeLayout() {

        toolBar.setTitleBlue();
        toolBar.setTitle(MsgCloud.getMessage("PendingPaymentsByDocument").toUpperCase());
        toolBar.setTaxesIncludedCheckVisible(false);
        toolBar.setDateSelectorVisible(false);
        toolBar.setFilterButtonVisible(false);

        //columns
        report.addColumn(101, MsgCloud.getMessage("Series"), 125, 1, true, false, true);
        // These ids must match the renderer cases. All four are drawn per row, while the footer
        // fills only id 102 and bar columns.
        report.addColumn(2, MsgCloud.getMessage("Number"), 125, 1, true, false, false);
        report.addColumn(105, MsgCloud.getMessage("Date"), 250, 1, false, false, true);
        report.addColumn(102, MsgCloud.getMessage("Amount"), 160, 2, false, false, true);

        report.setMaxScrollX();

        report.setRender(new RenderDocumentPending(getActivity()));
        report.setFooterRender(new RenderDocumentPendingFooter(getActivity()));
    }

    @Override
    protected StatisticsFilter getCurrentRecordAsFilter() {
        return null;
    }

    @Override
    protected int getReportId() {
        return 36;
    }

    //renders reported rows
    private class RenderDocumentPending extends ReportRowRender {
        /**
         * One Rect is shared by all cells. It is built from the first column's rowBounds, and only
         * its left and right change afterwards, so top and bottom stay as first set.
         */
        private Rect boundsToDraw = null;

        public RenderDocumentPending(Context context) {
            super(context);
        }

        public void drawColumn(Canvas canvas, ReportColumn column, Object rowData, boolean selected, int deltaX) {
            if (boundsToDraw == null)
                boundsToDraw = new Rect(column.rowBounds);

            // Fixed columns keep their place while the rest scroll: with deltaX 100, a column at
            // 250..500 is drawn at 150..400.
            if (column.isFixed)
                deltaX = 0;

            boundsToDraw.left = column.rowBounds.left - deltaX;
            boundsToDraw.right = column.rowBounds.right - deltaX;

            DocumentPendingData documentData = (DocumentPendingData) rowData;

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

            switch (column.id) {
                case 101:
                    textPaint.setColor(-11184811);
                    // Series and number are both drawn with fixedTextPaint. The number goes
                    // through String.valueOf with no number formatting.
                    drawText(canvas, documentData.getSerie(), boundsToDraw, column.alignment, fixedTextPaint);
                    break;

                case 2:
                    textPaint.setColor(-11184811);
                    drawText(canvas, String.valueOf(documentData.number), boundsToDraw, column.alignment, fixedTextPaint);
                    break;

                case 105:
                    String dateAsString = "";

                    // A document without a date shows an empty cell. Otherwise the date is
                    // formatted with the "d MMM yyyy" pattern through
                    // DateUtils.getDateAsString12h.
                    if (documentData.getDate() != null)
                        dateAsString = DateUtils.getDateAsString12h(documentData.getDate(), "d MMM yyyy");

                    drawText(canvas, dateAsString, boundsToDraw, column.alignment, textPaint);
                    break;

                case 102:
                    textPaint.setColor(-11184811);
                    drawText(canvas, DecimalUtils.getAmountAsString(documentData.getAmount(), decimalCount), boundsToDraw, column.alignment, textPaint);
                    break;
            }
        }
    }

    //render the footer
    private class RenderDocumentPendingFooter extends ReportRowRender {
        /**
         * Reused like the row renderer's Rect, but based on the shifted footer bounds.
         */
        private Rect boundsToDraw = null;

        public RenderDocumentPendingFooter(Context context) {
            super(context);
        }

        @Override
        public void drawColumn(Canvas canvas, ReportColumn column, Object rowData, boolean selected, int deltaX) {
            DocumentReportTotal totalData = (DocumentReportTotal) rowData;

            backgroundPaint.setColor(-3158065);
            // Footer cells sit ScreenHelper.getScaled(10) lower than the column's row bounds.
            Rect newBounds = new Rect(column.rowBounds.left, column.rowBounds.top + ScreenHelper.getScaled(10), column.rowBounds.right, column.rowBounds.bottom + ScreenHelper.getScaled(10));

            if (boundsToDraw == null)
                boundsToDraw = new Rect(newBounds);

            if (column.isFixed)
                deltaX = 0;

            boundsToDraw.left = newBounds.left - deltaX;
            boundsToDraw.right = newBounds.right - deltaX;

            if (totalData == null) {
                //nothing to draw without totals
            }
            else {
                // Bar columns are filled. Among the other columns only Amount (id 102) gets its
                // background and the total from getTotalAmount, so the series, number and date
                // cells of the footer stay unpainted.
                if (column.isBar) {
                    backgroundPaint.setColor(-2105377);
                    canvas.drawRect(boundsToDraw, backgroundPaint);
                }
                else {
                    switch (column.id) {
                        case 102:
                            canvas.drawRect(boundsToDraw, backgroundPaint);
                            textPaint.setColor(-11184811);
                            drawText(canvas, DecimalUtils.getAmountAsString(totalData.getTotalAmount(), decimalCount), boundsToDraw, column.alignment, textPaint);
                            break;
                    }
                }
            }
        }
    }
}
