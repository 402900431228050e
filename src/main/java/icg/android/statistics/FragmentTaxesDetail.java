/*
 * Lists documents by series, number, seller and customer, using a single row renderer keyed on the
 * COL_ constants. Each cell gets a background chosen by selection and fixed state, then the text
 * from its DocumentDetailData row. No footer renderer is installed, and no row filter is produced.
 */
package icg.android.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import icg.android.statistics.report.ReportColumn;
import icg.android.statistics.report.ReportRowRender;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.statistics.data.DocumentDetailData;
import icg.tpv.entities.statistics.filters.StatisticsFilter;

public class FragmentTaxesDetail extends FragmentReportBase {
    private static final int COL_SERIES = 1;
    private static final int COL_NUMBER = 2;
    private static final int COL_SELLER = 3;
    private static final int COL_CUSTOMER = 4;

    @Override
    protected void initializeLayout() {
        toolBar.setTitleBlue();
        toolBar.setTitle(MsgCloud.getMessage("DocumentsByTax").toUpperCase());
        toolBar.setTaxesIncludedCheckVisible(false);

        // This addColumn call takes one argument fewer than the calls on the other report screens.
        report.addColumn(COL_SERIES, MsgCloud.getMessage("Series"), 130, 1, true, false);
        report.addColumn(COL_NUMBER, MsgCloud.getMessage("Number"), 130, 1, true, false);
        report.addColumn(COL_SELLER, MsgCloud.getMessage("Seller"), 230, 0, false, false);
        report.addColumn(COL_CUSTOMER, MsgCloud.getMessage("Customer"), 230, 0, false, false);
        report.setMaxScrollX();

        report.setRender(new RenderTaxesDetail(getActivity()));
    }

    @Override
    protected StatisticsFilter getCurrentRecordAsFilter() {
        return null; //No filter on this screen
    }

    @Override
    protected int getReportId() {
        return 43;
    }

    /**
     * This is a static nested class because its case labels are static constants. Its only state
     * is the reused bounds rectangle.
     */
    private static class RenderTaxesDetail extends ReportRowRender {
        private Rect boundsToDraw = null;

        public RenderTaxesDetail(Context context) {
            super(context);
        }

        public void drawColumn(Canvas canvas, ReportColumn column, Object object, boolean isSelected, int scrollX) {
            // Top and bottom come from the first cell drawn and are kept from then on. Only the
            // horizontal edges follow each column and scrollX.
            if (boundsToDraw==null)
                boundsToDraw = new Rect(column.rowBounds);

            int offsetX = column.isFixed ? 0 : scrollX;
            boundsToDraw.left = column.rowBounds.left - offsetX;
            boundsToDraw.right = column.rowBounds.right - offsetX;

            DocumentDetailData documentDetailData = (DocumentDetailData)object;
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

            String text;

            // A column id with no matching case gets only its background.
            switch (column.id) {
                case COL_SERIES:
                    text = documentDetailData.getSerie();

                    drawText(canvas, text, boundsToDraw, column.alignment, fixedTextPaint);
                    break;
                case COL_NUMBER:
                    // String.valueOf prints every number as is, so a number of 0 appears as 0.
                    text = String.valueOf(documentDetailData.number);
                    drawText(canvas, text, boundsToDraw, column.alignment, fixedTextPaint);
                    break;
                case COL_SELLER:
                    text = "";
                    // Null seller and customer names become empty text, so these two cells never
                    // pass null to drawText.
                    if (documentDetailData.sellerName != null)
                        text = documentDetailData.sellerName;

                    drawText(canvas, text, boundsToDraw, column.alignment, textPaint);
                    break;
                case COL_CUSTOMER:
                    text = "";
                    if (documentDetailData.name != null)
                        text = documentDetailData.name;

                    // This cell passes the literal alignment 2 instead of column.alignment, so the
                    // column's own alignment setting does not affect the customer text.
                    drawText(canvas, text, boundsToDraw, 2, textPaint);
                    break;
            }
        }
    }
}
