/*
 * Shows products with their price in a price list. initializeLayout hides the date selector and
 * the taxes check, registers four columns, and installs a row renderer and a footer renderer. The
 * row renderer draws reference, barcode and name with the fixed text paint, and draws the price
 * formatted with decimalCount. The footer renderer draws only an empty band under each column.
 * getCurrentRecordAsFilter returns null, so selecting a product yields no filter.
 */
package icg.android.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;
import icg.android.statistics.report.ReportColumn;
import icg.android.statistics.report.ReportRowRender;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.statistics.data.ProductDocumentData;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.utilities.DecimalUtils;

public class FragmentPriceLists extends FragmentReportBase {

    @Override
    protected void initializeLayout() {
        toolBar.setTitleBlue();
        toolBar.setTitle(MsgCloud.getMessage("PriceLists").toUpperCase());
        toolBar.setDateSelectorVisible(false);
        toolBar.setTaxesIncludedCheckVisible(false);

        report.addColumn(1, MsgCloud.getMessage("Reference"), 130, 0, true, false, false);
        report.addColumn(2, MsgCloud.getMessage("Barcode"), 140, 0, true, false, false);
        report.addColumn(100, MsgCloud.getMessage("Name"), 320, 0, true, false, true);
        report.addColumn(102, MsgCloud.getMessage("Price"), 150, 2, false, false, true);

        report.setMaxScrollX();
        report.setRender(new RenderPriceLists(getActivity()));
        report.setFooterRender(new RenderPriceListsFooter(getActivity()));

        report.initializePopup(17);
        // The popup margin is computed from the current screen width minus 350, so it varies with
        // the device's screen width.
        report.setPopupMargins(ScreenHelper.screenWidth - 350, true);
    }

    @Override
    protected StatisticsFilter getCurrentRecordAsFilter() {
        return null;
    }

    @Override
    protected int getReportId() {
        return 39;
    }

    /**
     * Unlike the footer renderer, this class is non-static. Its price case reads decimalCount,
     * which is not declared in this class.
     */
    private class RenderPriceLists extends ReportRowRender {

        private Rect boundsToDraw = null;

        public RenderPriceLists(Context context) {
            super(context);
        }

        @Override
        public void drawColumn(Canvas canvas, ReportColumn column, Object itemData, boolean isAlternateRow, int xOffset) {
            if (boundsToDraw == null)
                boundsToDraw = new Rect(column.rowBounds);

            if (column.isFixed)
                xOffset = 0;

            boundsToDraw.left = column.rowBounds.left - xOffset;
            boundsToDraw.right = column.rowBounds.right - xOffset;

            ProductDocumentData data = (ProductDocumentData) itemData;

            if (!isAlternateRow){
                if (column.isFixed)
                    backgroundPaint.setColor(0xFFBDC5E4);
                else
                    backgroundPaint.setColor(0xFFEAEAEA);
            } else
                backgroundPaint.setColor(0x6A70A965);

            canvas.drawRect(boundsToDraw, backgroundPaint);

            switch (column.id){
                case 1:
                    // Text cells pass alignment 0 directly instead of column.alignment, so
                    // changing a column's registered alignment has no effect on these cells.
                    drawText(canvas, data.getReference(), boundsToDraw, 0, fixedTextPaint);
                    break;
                case 2:
                    drawText(canvas, data.getBarCode(), boundsToDraw, 0, fixedTextPaint);
                    break;
                case 100:
                    drawText(canvas, data.getProductName(), boundsToDraw, 0, fixedTextPaint);
                    break;
                case 102:
                    // The text color is reset on every price cell. Negative prices are not
                    // recolored, unlike the amounts in the payment mean report.
                    textPaint.setColor(0xFF555555);
                    String amountText = DecimalUtils.getAmountAsString(data.getAmount(), decimalCount);

                    drawText(canvas, amountText, boundsToDraw, 2, textPaint);
                    break;
            }
        }
    }

    /**
     * Draws the footer as a plain band. itemData is never read, so the footer looks the same
     * whatever totals the report holds.
     */
    private static class RenderPriceListsFooter extends ReportRowRender {
        private Rect boundsToDraw = null;

        public RenderPriceListsFooter(Context context) {
            super(context);
        }

        @Override
        public void drawColumn(Canvas canvas, ReportColumn column, Object itemData, boolean isAlternateRow, int xOffset) {
            backgroundPaint.setColor(0xFFCFCFCF);
            // The bounds sit 10 scaled pixels below the row bounds, as in the payment mean footer,
            // and the shift applies to both top and bottom.
            Rect bounds = new Rect(column.rowBounds.left, column.rowBounds.top + ScreenHelper.getScaled(10),
                    column.rowBounds.right, column.rowBounds.bottom + ScreenHelper.getScaled(10));

            if (boundsToDraw == null)
                boundsToDraw = new Rect(bounds);

            // Fixed columns stay pinned while the others follow the horizontal scroll, so the band
            // lines up with the columns above it.
            if (column.isFixed)
                xOffset = 0;

            boundsToDraw.left = bounds.left - xOffset;
            boundsToDraw.right = bounds.right - xOffset;

            backgroundPaint.setColor(0xFFDFDFDF);
            canvas.drawRect(boundsToDraw, backgroundPaint);
        }
    }
}
