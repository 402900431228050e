/*
 * Configures a per-product statistics report and draws it through two inner renderers. Its columns
 * are reference, barcode, name, sale units, return units, total units, amount, percentage of total
 * and a comparative bar. initializeLayout registers the columns, the row and footer renderers and
 * the popup. Rows reach drawColumn as ProductDocumentData and the footer row as a
 * DocumentReportTotal. setDataSource switches the toolbar caption between sales and returns before
 * handing the data on, and getCurrentRecordAsFilter turns the selected row into a ProductFilter.
 * Both renderers reuse one Rect each and change shared paints on every call.
 */
package icg.android.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;
import icg.android.statistics.report.ReportColumn;
import icg.android.statistics.report.ReportRowRender;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.statistics.data.DocumentReportTotal;
import icg.tpv.entities.statistics.data.ProductDocumentData;
import icg.tpv.entities.statistics.filters.ProductFilter;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.statistics.reports.ReportContainer;
import icg.tpv.entities.utilities.DecimalUtils;

import java.text.DecimalFormat;

public class FragmentProductDepositSales extends FragmentReportBase {
    @Override
    protected void initializeLayout() {
        // setDataSource may later replace this caption once the returns filter state is known.
        toolBar.setTitle(MsgCloud.getMessage("SalesByProductDeposit").toUpperCase());
        // These ids are the keys drawColumn switches on, and its switch has no default case.
        // Changing an id here without changing the matching case leaves that column with only its
        // background.
        report.addColumn(1, MsgCloud.getMessage("Reference"), 130, 0, true, false, false);
        report.addColumn(2, MsgCloud.getMessage("Barcode"), 140, 0, true, false, false);
        report.addColumn(100, MsgCloud.getMessage("Name"), 270, 0, true, false, true);

        // Sale and return units get their own ids, 117 and 118, which both renderers draw from
        // saleUnits and returnUnits.
        report.addColumn(117, MsgCloud.getMessage("Sales"), 100, 2, false, false, true);
        report.addColumn(118, MsgCloud.getMessage("Returns"), 100, 2, false, false, true);

        // Although captioned "Total", this column is drawn from units in both the rows and the
        // footer, so it shows the combined unit count rather than an amount.
        report.addColumn(104, MsgCloud.getMessage("Total"), 100, 2, false, false, true);
        report.addColumn(102, MsgCloud.getMessage("Amount"), 130, 2, false, false, true);
        report.addColumn(6, "% " + MsgCloud.getMessage("Total"), 100, 0, false, false, false);
        report.addColumn(7, MsgCloud.getMessage("Comparative"), 100, 0, false, true, false);

        report.setMaxScrollX();
        report.setRender(new RenderProductSales(getActivity()));
        report.setFooterRender(new RenderProductSalesFooter(getActivity()));
        report.initializePopup(6,7, 2,9);
        report.setPopupMargins(ScreenHelper.screenWidth - 350, true);
    }

    @Override
    public void setDataSource(ReportContainer reportData) {

        String title;

        // An active returns filter gives the returns caption and an inactive one the sales
        // caption. Either caption is upper-cased, like the one set in initializeLayout.
        if (!reportData.getFilters().getReturnsFilter().active) {
            title = MsgCloud.getMessage("SalesByProductDeposit");
        }
        else {
            title = MsgCloud.getMessage("ReturnsByProductDeposit");
        }
        // The caption is applied only when the toolbar exists, but the data reaches the base class
        // in both cases.
        if (toolBar != null)
            toolBar.setTitle(title.toUpperCase());

        super.setDataSource(reportData);
    }

    @Override
    protected StatisticsFilter getCurrentRecordAsFilter(){
        // A ProductFilter is returned even when no row is selected; productId and the name then
        // keep their defaults.
        StatisticsFilter filter = new ProductFilter();

        // The selected context is cast to ProductDocumentData, the same row type the renderer
        // draws.
        ProductDocumentData data = (ProductDocumentData) report.getAdapter().getSelectedDataContext();
        if (data != null) {
            ((ProductFilter) filter).productId = data.productId;
            ((ProductFilter) filter).setProductName(data.getProductName());
        }
        return filter;
    }

    @Override
    protected int getReportId() {
        // Identifier this fragment gives the base class. The purchases and product sales fragments
        // return 21 and 12.
        return 19;
    }

    /**
     * Draws one cell of a data row. It fills a background picked by the selection and fixed state,
     * then writes the field chosen by column id.
     */
    private class RenderProductSales extends ReportRowRender {

        /**
         * Reused across calls instead of allocating a Rect per cell. It is copied from the first
         * column drawn, and later calls rewrite only left and right, so top and bottom keep that
         * first copy.
         */
        private Rect boundsToDraw = null;

        public RenderProductSales(Context context) {
            super(context);
        }

        @Override
        public void drawColumn(Canvas canvas, ReportColumn column, Object rowData, boolean activeRow, int scrollX) {
            if (boundsToDraw == null) {
                boundsToDraw = new Rect(column.rowBounds);
            }

            // Fixed columns ignore horizontal scroll and stay in place while the rest slide. For
            // example, a non-fixed column with left 400 and scrollX 150 is drawn from 250.
            if (column.isFixed) {
                scrollX = 0;
            }

            boundsToDraw.left = column.rowBounds.left - scrollX;
            boundsToDraw.right = column.rowBounds.right - scrollX;

            ProductDocumentData data = (ProductDocumentData) rowData;

            // The bar cell gets no background fill. Its length comes from getBarWidthOverMax
            // applied to the current cell width.
            if (column.isBar) {
                drawGraphicBar(canvas, boundsToDraw, data.getBarWidthOverMax(boundsToDraw.right - boundsToDraw.left));
            }
            else {

                // The active row colour overrides the fixed/non-fixed choice. backgroundPaint is
                // shared across cells, so its colour is set on every call before the fill.
                if (!activeRow) {
                    if (column.isFixed) {
                        backgroundPaint.setColor(-4340252);
                    }
                    else {
                        backgroundPaint.setColor(-1381654);
                    }
                }
                else {
                    backgroundPaint.setColor(1785768293);
                }

                canvas.drawRect(boundsToDraw, backgroundPaint);

                // Any column id not listed below gets only the background drawn above.
                switch (column.id) {

                    case 2: //barcode:
                        drawText(canvas, data.getBarCode(), boundsToDraw, 0, fixedTextPaint);
                        break;
                    case 1: //reference:
                        drawText(canvas, data.getReference(), boundsToDraw, 0, fixedTextPaint);
                        break;
                    case 100: //name:
                        drawText(canvas, data.getProductName(), boundsToDraw, 0, fixedTextPaint);
                        break;
                    // Shows one decimal place: 12.34 gives "12.3 %" and 0 gives "0.0 %".
                    case 6: //PERCENTAGE OVER TOTAL:
                        // textPaint is shared, so each numeric case sets its colour before
                        // drawing.
                        textPaint.setColor(-11184811);
                        DecimalFormat df = new DecimalFormat("0.0");
                        drawText(canvas, df.format(data.percentageOverTotal) + " %", boundsToDraw, 2, textPaint);
                        break;

                    case 104://UNITS
                        textPaint.setColor(-11184811);

                        drawText(canvas, DecimalUtils.getDoubleAsString(data.units, 2, false), boundsToDraw, 2, textPaint);
                        break;

                    case 117://SALES UNITS
                        textPaint.setColor(-11184811);

                        drawText(canvas, DecimalUtils.getDoubleAsString(data.saleUnits, 2, false), boundsToDraw, 2, textPaint);
                        break;

                    case 118://RETURNS UNITS
                        textPaint.setColor(-11184811);

                        drawText(canvas, DecimalUtils.getDoubleAsString(data.returnUnits, 2, false), boundsToDraw, 2, textPaint);
                        break;

                    // Amounts are formatted with the renderer's decimalCount, while the unit
                    // columns pass a fixed 2 to getDoubleAsString.
                    case 102://Amount
                        textPaint.setColor(-11184811);

                        drawText(canvas, DecimalUtils.getAmountAsString(data.getAmount(), decimalCount), boundsToDraw, 2, textPaint);
                        break;

                }
            }
        }
    }

    /**
     * Draws one cell of the totals row, placed 10 scaled pixels below the row bounds. Only the
     * amount and the three unit columns get text.
     */
    private class RenderProductSalesFooter extends ReportRowRender {

        private Rect boundsToDraw = null;

        public RenderProductSalesFooter(Context context) {
            super(context);
        }

        @Override
        public void drawColumn(Canvas canvas, ReportColumn column, Object rowData, boolean activeRow, int scrollX) {
            DocumentReportTotal data = (DocumentReportTotal) rowData;

            // This colour is reset on every call because the bar and default branches overwrite
            // the shared paint with another colour.
            backgroundPaint.setColor(-3158065);
            // Both top and bottom move down by ScreenHelper.getScaled(10), so the footer keeps the
            // row's height. boundsToDraw copies these edges only on its first use.
            Rect footerRect = new Rect(column.rowBounds.left, column.rowBounds.top + ScreenHelper.getScaled(10), column.rowBounds.right, column.rowBounds.bottom + ScreenHelper.getScaled(10));

            if (boundsToDraw == null) {
                boundsToDraw = new Rect(footerRect);
            }

            if (column.isFixed) {
                scrollX = 0;
            }

            boundsToDraw.left = footerRect.left - scrollX;
            boundsToDraw.right = footerRect.right - scrollX;

            // A null totals object leaves the cell entirely undrawn.
            if (data != null) {
                // Bar cells get a flat fill with no text, in the same colour the default case
                // uses.
                if (column.isBar) {
                    backgroundPaint.setColor(-2105377);
                    canvas.drawRect(boundsToDraw, backgroundPaint);
                } else {
                    switch (column.id) {
                        case 102: //amount
                            canvas.drawRect(boundsToDraw, backgroundPaint);
                            textPaint.setColor(-11184811);
                            drawText(canvas, DecimalUtils.getAmountAsString(data.getTotalAmount(), decimalCount), boundsToDraw, 2, textPaint);
                            break;
                        case 104: //UNITS
                            canvas.drawRect(boundsToDraw, backgroundPaint);
                            textPaint.setColor(-11184811);
                            drawText(canvas, DecimalUtils.getDoubleAsString(data.units, 2, false), boundsToDraw, 2, textPaint);
                            break;

                        case 117: //SALES UNITS
                            canvas.drawRect(boundsToDraw, backgroundPaint);
                            textPaint.setColor(-11184811);
                            drawText(canvas, DecimalUtils.getDoubleAsString(data.saleUnits, 2, false), boundsToDraw, 2, textPaint);
                            break;
                            
                        case 118: //RETURN UNITS
                            canvas.drawRect(boundsToDraw, backgroundPaint);
                            textPaint.setColor(-11184811);
                            drawText(canvas, DecimalUtils.getDoubleAsString(data.returnUnits, 2, false), boundsToDraw, 2, textPaint);
                            break;

                        default: // for other fields put empty background
                            backgroundPaint.setColor(-2105377);
                            canvas.drawRect(boundsToDraw, backgroundPaint);
                            break;
                    }
                }
            }
        }
    }
}
