/*
 * Shows per-tax figures for sales and purchases base amounts and quotas, with a totals footer.
 * initializeLayout declares the columns using the COL_ constants and picks each column's numeric
 * layout value by screen orientation. It then installs a row renderer and a footer renderer, both
 * inner classes that switch on the same constants. getCurrentRecordAsFilter turns the selected row
 * into a TaxFilter carrying its tax id and name. Amounts in both renderers are formatted with the
 * inherited decimalCount.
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
import icg.tpv.entities.statistics.data.TaxesData;
import icg.tpv.entities.statistics.data.TaxesTotal;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.statistics.filters.TaxFilter;
import icg.tpv.entities.utilities.DecimalUtils;

public class FragmentTaxes extends FragmentReportBase {
    /**
     * These ids only need to be distinct from one another. Both renderers dispatch on them, so
     * changing a value here changes which case draws that column.
     */
    private final int COL_TAX_NAME = 100;

    private final int COL_SALES_BASE_AMOUNT = 2;

    private final int COL_SALES_QUOTA = 106;
    private final int COL_PURCHASES_BASE_AMOUNT = 4;
    private final int COL_PURCHASES_QUOTA = 107;

    @Override
    protected void initializeLayout() {
        toolBar.setTitleBlue();
        toolBar.setTitle(MsgCloud.getMessage("TaxDetail").toUpperCase());
        toolBar.setTaxesIncludedCheckVisible(false);

        // ScreenHelper.isHorizontal chooses between the two numeric values given for each column,
        // for example 260 or 160 for the tax name.
        report.addColumn(COL_TAX_NAME, MsgCloud.getMessage("Tax"), ScreenHelper.isHorizontal ? 260 : 160, 0, true, false, true);
        report.addColumn(COL_SALES_BASE_AMOUNT, MsgCloud.getMessage("SalesBase"), ScreenHelper.isHorizontal ? 130 : 150, 2, false, false, false);
        report.addColumn(COL_SALES_QUOTA, MsgCloud.getMessage("SalesQuota"), ScreenHelper.isHorizontal ? 120 : 140, 2, false, false, true);
        report.addColumn(COL_PURCHASES_BASE_AMOUNT, MsgCloud.getMessage("PurchasesBase"), ScreenHelper.isHorizontal ? 130 : 150, 2, false, false, false);
        report.addColumn(COL_PURCHASES_QUOTA, MsgCloud.getMessage("PurchasesQuota"), ScreenHelper.isHorizontal ? 120 : 145, 2, false, false, true);
        report.setMaxScrollX();

        report.setRender(new RenderTaxes(getActivity()));
        report.setFooterRender(new RenderFooterTaxes(getActivity()));
        report.initializePopup(9);
    }

    @Override
    protected StatisticsFilter getCurrentRecordAsFilter() {
        TaxesData taxesData;
        TaxFilter taxFilter;

        // A filter is returned even when nothing is selected. In that case taxId and taxName stay
        // at TaxFilter's defaults.
        taxFilter = new TaxFilter();
        // The selection is read from the adapter at the moment of the call, so the filter reflects
        // whichever row is selected then.
        taxesData = (TaxesData) report.getAdapter().getSelectedDataContext();
        if (taxesData!=null) {
            taxFilter.taxId = taxesData.taxId;
            taxFilter.taxName = taxesData.taxName;
        }
        return taxFilter;
    }

    @Override
    protected int getReportId() {
        return 31;
    }

    /**
     * This is an inner rather than static class because its case labels read the enclosing
     * instance's COL_ fields. drawColumn runs once per cell with a TaxesData row.
     */
    private class RenderTaxes extends ReportRowRender {
        private Rect boundsToDraw = null;

        public RenderTaxes(Context context) {
            super(context);
        }

        public void drawColumn(Canvas canvas, ReportColumn column, Object object, boolean isSelected, int scrollX) {
            // The rectangle is created once. Its top and bottom come from the first cell drawn,
            // and each call only moves the horizontal edges.
            if (boundsToDraw==null)
                boundsToDraw = new Rect(column.rowBounds);

            // Cells that are not fixed shift left by scrollX, while fixed cells stay pinned.
            int offsetX = column.isFixed ? 0 : scrollX;
            boundsToDraw.left = column.rowBounds.left - offsetX;
            boundsToDraw.right = column.rowBounds.right - offsetX;

            TaxesData taxesData = (TaxesData)object;

            if (!isSelected) {
                if (column.isFixed)
                    backgroundPaint.setColor(0xFFBDC6E4);
                else {
                    backgroundPaint.setColor(0xFFEAEAEA);
                }
            }
            else
                backgroundPaint.setColor(0x6A70A965);

            canvas.drawRect(boundsToDraw, backgroundPaint);

            // This reset is needed because the quota cases recolour the shared textPaint.
            textPaint.setColor(Color.BLACK);

            String text;

            switch (column.id) {
                case COL_TAX_NAME:
                    // The tax name is drawn with fixedTextPaint, so the black reset above does not
                    // affect it.
                    text = taxesData.taxName;
                    drawText(canvas, text, boundsToDraw, column.alignment, fixedTextPaint);
                    break;
                case COL_SALES_BASE_AMOUNT:
                    text = DecimalUtils.getAmountAsString(taxesData.getSalesBaseAmount(), decimalCount);
                    drawText(canvas, text, boundsToDraw, column.alignment, textPaint);
                    break;
                case COL_SALES_QUOTA:
                    text = DecimalUtils.getAmountAsString(taxesData.getSalesQuota(), decimalCount);
                    // The two quota columns are told apart by separate text colours. The same pair
                    // of colours is used in the footer.
                    textPaint.setColor(0xFFB54B4B);
                    drawText(canvas, text, boundsToDraw, column.alignment, textPaint);
                    break;
                case COL_PURCHASES_BASE_AMOUNT:
                    text = DecimalUtils.getAmountAsString(taxesData.getPurchasesBaseAmount(), decimalCount);
                    drawText(canvas, text, boundsToDraw, column.alignment, textPaint);
                    break;
                case COL_PURCHASES_QUOTA:
                    text = DecimalUtils.getAmountAsString(taxesData.getPurchasesQuota(), decimalCount);
                    textPaint.setColor(0xFF70AA65);
                    drawText(canvas, text, boundsToDraw, column.alignment, textPaint);
                    break;
            }
        }
    }

    /**
     * Draws the totals row from a TaxesTotal. The tax-name column has no case here, so it falls to
     * default and gets only a fill.
     */
    private class RenderFooterTaxes extends ReportRowRender {
        private Rect boundsToDraw = null;

        public RenderFooterTaxes(Context context) {
            super(context);
        }

        public void drawColumn(Canvas canvas, ReportColumn column, Object object, boolean isSelected, int scrollX) {
            // When there is no totals object, nothing is drawn, not even a background.
            if (object==null)
                return;

            // The footer cell is moved down by a scaled 10 at both top and bottom. This keeps its
            // height and opens a gap between the last row and the totals.
            Rect aux = new Rect(column.rowBounds.left, column.rowBounds.top + ScreenHelper.getScaled(10), column.rowBounds.right, column.rowBounds.bottom + ScreenHelper.getScaled(10));

            if (boundsToDraw==null)
                boundsToDraw = new Rect(aux);

            int offsetX = column.isFixed ? 0 : scrollX;
            boundsToDraw.left = aux.left - offsetX;
            boundsToDraw.right = aux.right - offsetX;

            TaxesTotal taxesTotal = (TaxesTotal)object;

            // Bar columns are filled but carry no text.
            if (column.isBar) {
                backgroundPaint.setColor(0xFFDFDFDF);
                canvas.drawRect(boundsToDraw, backgroundPaint);
            }else {
                backgroundPaint.setColor(0xFFCFCFCF);
                canvas.drawRect(boundsToDraw, backgroundPaint);

                textPaint.setColor(Color.BLACK);

                String text;

                switch (column.id) {
                    case COL_SALES_BASE_AMOUNT:
                        text = DecimalUtils.getAmountAsString(taxesTotal.getSalesBaseAmount(), decimalCount);
                        drawText(canvas, text, boundsToDraw, column.alignment, textPaint);
                        break;
                    case COL_SALES_QUOTA:
                        text = DecimalUtils.getAmountAsString(taxesTotal.getSalesQuota(), decimalCount);
                        textPaint.setColor(0xFFB54B4B);
                        drawText(canvas, text, boundsToDraw, column.alignment, textPaint);
                        break;
                    case COL_PURCHASES_BASE_AMOUNT:
                        text = DecimalUtils.getAmountAsString(taxesTotal.getPurchasesBaseAmount(), decimalCount);
                        drawText(canvas, text, boundsToDraw, column.alignment, textPaint);
                        break;
                    case COL_PURCHASES_QUOTA:
                        text = DecimalUtils.getAmountAsString(taxesTotal.getPurchasesQuota(), decimalCount);
                        textPaint.setColor(0xFF70AA65);
                        drawText(canvas, text, boundsToDraw, column.alignment, textPaint);
                        break;
                    // Any column without a total, such as COL_TAX_NAME, is repainted in the bar
                    // colour over the fill drawn above.
                    default:
                        backgroundPaint.setColor(0xFFDFDFDF);
                        canvas.drawRect(boundsToDraw, backgroundPaint);
                }
            }
        }
    }
}
