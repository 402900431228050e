/*
 * Shows sales totals per day as a scrolling report. initializeLayout defines the columns and
 * attaches a row renderer and a footer renderer. setDataSource retitles the toolbar before handing
 * the data to the base class, and both renderers paint each cell by matching its column id. The
 * three cover columns start at width zero. While painting the footer's average cell, the footer
 * renderer calls showCoverColumns with whether the total cover count is positive, and that method
 * resizes the columns and invalidates the report so the next pass draws them.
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
import icg.tpv.entities.statistics.reports.ReportContainer;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

public class FragmentDateSales extends FragmentReportBase {

    /**
     * Tracks whether the cover columns currently have nonzero widths; it starts false to match the
     * zero widths they get in initializeLayout.
     */
    private boolean showingCovers;

    @Override
    protected void initializeLayout() {

        showingCovers = false;
        toolBar.setTitle(MsgCloud.getMessage("SalesByDate").toUpperCase());

        report.addColumn(105, MsgCloud.getMessage("Date"), 240, 0, true, false, true);
        report.addColumn(103, MsgCloud.getMessage("Documents"), 120, 2, false, false, true);
        report.addColumn(102, MsgCloud.getMessage("Amount"), 150, 2, false, false, true);
        report.addColumn(110, MsgCloud.getMessage("Average2"), 150, 2, false, false, true);

        // Cover columns are added with width 0, so the row renderer and the footer's cover cells
        // skip their text until showCoverColumns gives them a width.
        report.addColumn(108, MsgCloud.getMessage("Covers"), 0, 2, false, false, false);
        report.addColumn(109, MsgCloud.getMessage("AmountByCover"), 0, 2, false, false, false);
        report.addColumn(119, MsgCloud.getMessage("AmountWithoutCover"), 0, 2, false, false, false);

        report.addColumn(6, MsgCloud.getMessage("Comparative"), 100, 0, false, true, false);
        report.setMaxScrollX();
        report.setRender(new RenderDateSales(getActivity()));
        report.setFooterRender(new RenderDateSalesFooter(getActivity()));

        report.initializePopup(4, 5, 7, 6, 9, 2);
        report.setPopupMargins(ScreenHelper.screenWidth-350, true);
    }

    @Override
    protected int getReportId() {
        return 14;
    }

    @Override
    public void setDataSource(ReportContainer reportContainer) {
        // The title defaults to sales by date; an active returns filter switches it to the returns
        // message, so the same report reads as returns by date.
        String titleCode = "SalesByDate";

        if (reportContainer.getFilters().getReturnsFilter().active)
            titleCode = "ReturnsByDate";

        // When toolBar is null only the title step is skipped; the data still reaches the base
        // class.
        if (toolBar != null)
            toolBar.setTitle(MsgCloud.getMessage(titleCode).toUpperCase());
        super.setDataSource(reportContainer);
    }

    @Override
    protected StatisticsFilter getCurrentRecordAsFilter() {
        //no filters in this report
        return null;
    }

    //draw each row in the list
    private class RenderDateSales extends ReportRowRender {

        /**
         * One Rect is reused for every cell: it is copied from the first column's rowBounds, and
         * later calls rewrite only left and right, so top and bottom keep the values from that
         * first copy.
         */
        private Rect boundsToDraw = null;

        public RenderDateSales(Context context) {
            super(context);
        }

        @Override
        public void drawColumn(Canvas canvas, ReportColumn column, Object value, boolean odd, int scrollX) {

            if (boundsToDraw == null)
                boundsToDraw = new Rect(column.rowBounds);

            // Fixed columns ignore the horizontal scroll so they stay in place while the others
            // shift left; for example, rowBounds.left 400 with scrollX 150 draws at 250.
            if (column.isFixed)
                scrollX = 0;

            boundsToDraw.left = column.rowBounds.left - scrollX;
            boundsToDraw.right = column.rowBounds.right - scrollX;

            DateDocumentData documentData = (DateDocumentData) value;

            // The bar's length comes from documentData, scaled against the cell's current width in
            // pixels.
            if (column.isBar) {
                //draw the image of the bar
                drawGraphicBar(canvas, boundsToDraw, documentData.getBarWidthOverTotal(boundsToDraw.right - boundsToDraw.left));
            } else {

                //draw the background
                if(!odd) {
                    // Even rows use one color for fixed columns and another for scrollable ones;
                    // odd rows use a single color whatever the column.
                    if(column.isFixed)
                        backgroundPaint.setColor(0xFFBDC5E4);
                    else
                        backgroundPaint.setColor(0xFFEAEAEA);
                }
                else
                    backgroundPaint.setColor(0x6A70A965);
                // The background is filled even for zero-width columns; only the text below is
                // gated on the column width.
                canvas.drawRect(boundsToDraw, backgroundPaint);

                //draw the text of the column
                if (column.width > 0) {
                    //draw the text
                    switch (column.id) {
                        // The date column draws with fixedTextPaint at alignment 0; every other
                        // value column sets textPaint to the same gray and draws at alignment 2.
                        case 105:
                            drawText(canvas, DateUtils.getDateAsString12h(documentData.getDate(), "d MMM yyyy"), boundsToDraw, 0, fixedTextPaint);
                            break;

                        case 103:
                            textPaint.setColor(0xFF555555);
                            drawText(canvas, DecimalUtils.getNumberAsString(documentData.documentCount), boundsToDraw, 2, textPaint);
                            break;

                        case 102:
                            textPaint.setColor(0xFF555555);
                            // Amounts are formatted with decimalCount inherited from the base
                            // renderer.
                            drawText(canvas, DecimalUtils.getAmountAsString(documentData.getAmount(), decimalCount), boundsToDraw, 2, textPaint);
                            break;

                        case 108:
                            textPaint.setColor(0xFF555555);
                            drawText(canvas, DecimalUtils.getNumberAsString(documentData.coverCount), boundsToDraw, 2, textPaint);
                            break;

                        case 109:
                            textPaint.setColor(0xFF555555);
                            // The per-cover, without-cover and per-document averages all come from
                            // getters on DateDocumentData; nothing is computed in this renderer.
                            drawText(canvas, DecimalUtils.getAmountAsString(documentData.getAmountByCover(), decimalCount), boundsToDraw, 2, textPaint);
                            break;

                        case 119:
                            textPaint.setColor(0xFF555555);
                            drawText(canvas, DecimalUtils.getAmountAsString(documentData.getAmountWithoutCover(), decimalCount), boundsToDraw, 2, textPaint);
                            break;

                        case 110:
                            textPaint.setColor(0xFF555555);
                            drawText(canvas, DecimalUtils.getAmountAsString(documentData.getAmountByDocument(), decimalCount), boundsToDraw, 2, textPaint);
                            break;
                    }
                }
            }
        }
    }

    //draw the footer with the totals
    private class RenderDateSalesFooter extends ReportRowRender {

        /**
         * Reused like the row renderer's Rect, but its top and bottom come from the footer bounds
         * moved down by ScreenHelper.getScaled(10).
         */
        private Rect boundsToDraw = null;

        public RenderDateSalesFooter(Context context) {
            super(context);
        }

        @Override
        public void drawColumn(Canvas canvas, ReportColumn column, Object value, boolean odd, int scrollX) {

            // When the total is null nothing is drawn, although the background color is still set
            // and the Rect is still updated.
            DocumentReportTotal documentData = (DocumentReportTotal) value;

            backgroundPaint.setColor(0xFFCFCFCF);

            // Adding the same scaled offset to top and bottom keeps the cell's height while
            // placing it lower than the column's row bounds.
            Rect currentBounds = new Rect(column.rowBounds.left, column.rowBounds.top + ScreenHelper.getScaled(10), column.rowBounds.right, column.rowBounds.bottom + ScreenHelper.getScaled(10));
            if (boundsToDraw == null)
                boundsToDraw = new Rect(currentBounds);

            if (column.isFixed)
                scrollX = 0;

            boundsToDraw.left = currentBounds.left - scrollX;
            boundsToDraw.right = currentBounds.right - scrollX;

            if (documentData != null) {

                // The bar column in the footer gets only a lighter fill, with no total drawn.
                if (column.isBar) {
                    backgroundPaint.setColor(0xFFDFDFDF);
                    canvas.drawRect(boundsToDraw, backgroundPaint);
                }
                else {

                    // Columns with a total get a gray fill plus text; the date column, the
                    // without-cover column and any unlisted id fall to default and get only the
                    // lighter fill.
                    switch (column.id) {
                        case 103:
                            canvas.drawRect(boundsToDraw, backgroundPaint);
                            textPaint.setColor(0xFF555555);
                            drawText(canvas, DecimalUtils.getNumberAsString(documentData.documentCount), boundsToDraw, 2, textPaint);
                            break;

                        case 102:
                            canvas.drawRect(boundsToDraw, backgroundPaint);
                            textPaint.setColor(0xFF555555);
                            drawText(canvas, DecimalUtils.getAmountAsString(documentData.getTotalAmount(), decimalCount), boundsToDraw, 2, textPaint);
                            break;

                        case 110:
                            canvas.drawRect(boundsToDraw, backgroundPaint);
                            textPaint.setColor(0xFF555555);
                            drawText(canvas, DecimalUtils.getAmountAsString(documentData.getAmountByDocument(), decimalCount), boundsToDraw, 2, textPaint);

                            // Cover visibility is decided from the footer total: a coverCount of 0
                            // hides the cover columns and 12 shows them. This runs only when
                            // column 110 is painted, and the new widths take effect through the
                            // invalidate in showCoverColumns.
                            boolean shouldBeVisible = documentData.coverCount > 0;
                            showCoverColumns(shouldBeVisible);

                            break;

                        case 108:
                            // Cover cells stay blank until showCoverColumns has widened them.
                            if (column.width > 0) {
                                canvas.drawRect(boundsToDraw, backgroundPaint);
                                textPaint.setColor(0xFF555555);
                                drawText(canvas, DecimalUtils.getNumberAsString(documentData.coverCount), boundsToDraw, 2, textPaint);
                            }

                            break;

                        case 109:
                            if (column.width > 0) {
                                canvas.drawRect(boundsToDraw, backgroundPaint);
                                textPaint.setColor(0xFF555555);
                                drawText(canvas, DecimalUtils.getAmountAsString(documentData.getTotalAmountByCover(), decimalCount), boundsToDraw, 2, textPaint);
                            }

                            break;

                        default:
                            backgroundPaint.setColor(0xFFDFDFDF);
                            canvas.drawRect(boundsToDraw, backgroundPaint);
                            break;
                    }
                }

            }
        }
    }

    /**
     * Resizes the date and cover columns together. The date column shrinks from 240 to 180 when
     * the covers appear, and on hiding the widths go back to 240 for the date and 0 for the
     * covers.
     */
    private void showCoverColumns(boolean show){

        // Acting only when the state changes keeps repeated footer draws from resizing and
        // invalidating the report again each time.
        if (showingCovers != show) {
            showingCovers = show;
            //show or hide cover columns
            if(show) {
                report.setColumnWidth(105, 180);
                report.setColumnWidth(108, 120);
                report.setColumnWidth(109, 150);
                report.setColumnWidth(119, 150);
            }
            else {
                report.setColumnWidth(105, 240);
                report.setColumnWidth(108, 0);
                report.setColumnWidth(109, 0);
                report.setColumnWidth(119, 0);
            }

            // Invalidates the report so the new widths are used on the next draw.
            report.invalidate();
        }
    }
}
