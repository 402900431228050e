/*
 * Shows the list of documents for a payment mean. initializeLayout sets up the toolbar and four
 * columns by id, and a static renderer draws each cell from a DocumentDetailData row. This report
 * installs no footer renderer. getCurrentRecordAsFilter returns null, so a selected row yields no
 * filter.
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

public class FragmentPaymentMeanDetail extends FragmentReportBase {

    @Override
    protected void initializeLayout() {
        toolBar.setTitleBlue();
        toolBar.setTitle(MsgCloud.getMessage("PaymentMeanDocuments").toUpperCase());

        toolBar.setTaxesIncludedCheckVisible(false);

        // Ids 1 to 4 must match the cases in the renderer's switch; any other id would get only a
        // background.
        report.addColumn(1, MsgCloud.getMessage("Series"), 130, 1, true, false);
        report.addColumn(2, MsgCloud.getMessage("Number"), 130, 1, true, false);
        report.addColumn(3, MsgCloud.getMessage("Seller"), 230, 0, false, false);
        report.addColumn(4, MsgCloud.getMessage("Customer"), 230, 0, false, false);

        report.setMaxScrollX();
        report.setRender(new RenderPaymentMeanDetail(getActivity()));
    }

    @Override
    protected StatisticsFilter getCurrentRecordAsFilter() {
        return null;
    }

    @Override
    protected int getReportId() {
        return 40;
    }

    private static class RenderPaymentMeanDetail extends ReportRowRender {

        private Rect boundsToDraw = null;

        public RenderPaymentMeanDetail(Context context) {
            super(context);
        }

        @Override
        public void drawColumn(Canvas canvas, ReportColumn column, Object itemData, boolean isAlternateRow, int xOffset) {
            // As in the other renderers, top and bottom come from the first column drawn. Only the
            // horizontal edges follow each column and the scroll offset.
            if (boundsToDraw == null)
                boundsToDraw = new Rect(column.rowBounds);

            if (column.isFixed)
                xOffset = 0;

            boundsToDraw.left = column.rowBounds.left - xOffset;
            boundsToDraw.right = column.rowBounds.right - xOffset;

            DocumentDetailData data = (DocumentDetailData) itemData;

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
                    drawText(canvas, data.getSerie(), boundsToDraw, column.alignment, fixedTextPaint);
                    break;
                case 2:
                    drawText(canvas, String.valueOf(data.number), boundsToDraw, column.alignment, fixedTextPaint);
                    break;
                case 3:
                    // Null seller and customer names are drawn as empty strings. Series and number
                    // are passed to drawText without that guard.
                    drawText(canvas, data.sellerName != null ? data.sellerName : "", boundsToDraw, column.alignment, textPaint);
                    break;
                case 4:
                    drawText(canvas, data.name != null ? data.name : "", boundsToDraw, column.alignment, textPaint);
                    break;
            }

        }
    }
}
