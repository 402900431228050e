/*
 * Lists audited deletions as a scrolling report, one row per record, with a footer holding the
 * total amount. initializeLayout configures the toolbar and the columns and attaches both
 * renderers. The row renderer casts each value to DeleteAuditData and the footer renderer casts it
 * to DocumentReportTotal; each chooses what to draw by matching column.id against the COLUMN_
 * constants. Each renderer has its own copy of setAmountTextColor, which colors negative amounts
 * differently from the rest.
 */
package icg.android.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;

import icg.android.controls.ScreenHelper;
import icg.android.statistics.report.ReportColumn;
import icg.android.statistics.report.ReportRowRender;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.statistics.data.DeleteAuditData;
import icg.tpv.entities.statistics.data.DocumentReportTotal;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

public class FragmentDeleteAudit extends FragmentReportBase {

    /**
     * Column ids are shared by addColumn and the renderers' switches, so changing a value here
     * moves both together. The ids must stay distinct for the switches to tell the columns apart.
     */
    private final int COLUMN_DATE = 100;
    private final int COLUMN_TIME = 101;
    private final int COLUMN_SELLER_NAME = 102;
    private final int COLUMN_SERIE_NUMBER = 103;
    private final int COLUMN_DESCRIPTION = 104;
    private final int COLUMN_AMOUNT = 105;
    private final int COLUMN_INTERVENTOR = 106;

    @Override
    protected void initializeLayout() {
        toolBar.setTitleBlue();
        toolBar.setTitle(MsgCloud.getMessage("DeleteAudit").toUpperCase());
        toolBar.setTaxesIncludedCheckVisible(false);
        // The new/deleted lines check is shown except when configuration.isFrance() is true.
        toolBar.setNewDeletedLinesCheckVisible(!configuration.isFrance());

        report.addColumn(COLUMN_DATE, MsgCloud.getMessage("Date"), 120, 1, true, false, true);
        report.addColumn(COLUMN_TIME, MsgCloud.getMessage("Time"), 110, 1, true, false, false);
        report.addColumn(COLUMN_SELLER_NAME, MsgCloud.getMessage("Seller"), 200, 0, false, false, false);
        report.addColumn(COLUMN_INTERVENTOR, MsgCloud.getMessage("Interventor"), 200, 0, false, false, false);
        report.addColumn(COLUMN_SERIE_NUMBER, MsgCloud.getMessage("Sale"), 180, 0, false, false, false);
        report.addColumn(COLUMN_DESCRIPTION, MsgCloud.getMessage("Description"), 350, 0, false, false, false);
        report.addColumn(COLUMN_AMOUNT, MsgCloud.getMessage("Amount"), 120, 2, false, false, false);

        report.setMaxScrollX();
        report.setRender(new RenderDeleteAudit(getActivity()));
        report.setFooterRender(new RenderFooterDeleteAudit(getActivity()));
    }

    @Override
    protected int getReportId() {
        return 47;
    }

    @Override
    protected StatisticsFilter getCurrentRecordAsFilter() {
        //no filter in this report
        return null;
    }

    //draw each row in the list
    private class RenderDeleteAudit extends ReportRowRender {

        /**
         * Copied once from the first cell's rowBounds; later calls rewrite only left and right.
         */
        private Rect boundsToDraw = null;

        RenderDeleteAudit(Context context) {
            super(context);
        }

        @Override
        public void drawColumn(Canvas canvas, ReportColumn column, Object value, boolean odd, int scrollX) {

            if (boundsToDraw == null)
                boundsToDraw = new Rect(column.rowBounds);

            // Fixed columns draw at their own position, while the others move left by scrollX; for
            // example, left 430 with scrollX 200 draws at 230.
            if (column.isFixed)
                scrollX = 0;

            boundsToDraw.left = column.rowBounds.left - scrollX;
            boundsToDraw.right = column.rowBounds.right - scrollX;

            DeleteAuditData documentData = (DeleteAuditData) value;

            //draw the background
            if(!odd) {
                if(column.isFixed)
                    backgroundPaint.setColor(0xFFBDC5E4);
                else
                    backgroundPaint.setColor(0xFFEAEAEA);
            }
            else
                backgroundPaint.setColor(0x6A70A965);
            canvas.drawRect(boundsToDraw, backgroundPaint);

            textPaint.setColor(Color.BLACK);
            switch (column.id) {
                case COLUMN_DATE:
                    // Spaces are removed from the stored date string before DateUtils formats it.
                    drawText(canvas, DateUtils.getDateFromStringFormatted12h(documentData.date.replace(" ", "")), boundsToDraw, column.alignment, fixedTextPaint);
                    break;

                case COLUMN_TIME:
                    textPaint.setColor(0xFF555555);
                    drawText(canvas, DateUtils.getHourFormatted(documentData.time), boundsToDraw, column.alignment, textPaint);
                    break;

                case COLUMN_SELLER_NAME:
                    textPaint.setColor(0xFF555555);

                    // A null seller or interventor name is drawn as empty text instead of being
                    // passed to drawText.
                    String sellerNameToDraw = "";
                    if (documentData.sellerName != null)
                        sellerNameToDraw = documentData.sellerName;

                    drawText(canvas, sellerNameToDraw, boundsToDraw, column.alignment, textPaint);
                    break;

                case COLUMN_INTERVENTOR:
                    textPaint.setColor(0xFF555555);

                    String interventorNameToDraw = "";
                    if (documentData.interventorName != null)
                        interventorNameToDraw = documentData.interventorName;

                    drawText(canvas, interventorNameToDraw, boundsToDraw, column.alignment, textPaint);
                    break;

                case COLUMN_SERIE_NUMBER:
                    textPaint.setColor(0xFF555555);
                    // The series number and the description are passed as they are, with no
                    // empty-string substitute for null.
                    drawText(canvas, documentData.serieNumber, boundsToDraw, column.alignment, textPaint);
                    break;

                case COLUMN_DESCRIPTION:
                    textPaint.setColor(0xFF555555);
                    drawText(canvas, documentData.description, boundsToDraw, column.alignment, textPaint);
                    break;

                case COLUMN_AMOUNT:
                    // The color is chosen from the same BigDecimal that is then formatted, so a
                    // negative amount such as -3.50 is drawn in the alternate color.
                    BigDecimal amountToShow = documentData.getAmount();
                    setAmountTextColor(amountToShow, textPaint);
                    drawText(canvas, DecimalUtils.getAmountAsString(amountToShow, decimalCount), boundsToDraw, column.alignment, textPaint);
                    break;
            }
        }

        /**
         * Amounts below zero get the alternate color, and zero, positive or null amounts get the
         * usual gray; the null test comes first, so compareTo never sees a null.
         */
        private void setAmountTextColor(BigDecimal amount, TextPaint paint) {
            if (amount != null && amount.compareTo(BigDecimal.ZERO) < 0)
                paint.setColor(0xFFB54B4B);
            else
                paint.setColor(0xFF555555);
        }
    }

    private class RenderFooterDeleteAudit extends ReportRowRender {

        /**
         * Built like the row renderer's Rect, but from bounds moved down by
         * ScreenHelper.getScaled(10).
         */
        private Rect boundsToDraw = null;

        public RenderFooterDeleteAudit(Context context) {
            super(context);
        }

        @Override
        public void drawColumn(Canvas canvas, ReportColumn column, Object value, boolean odd, int scrollX) {

            // With no total, the footer draws nothing at all.
            if (value == null)
                return;

            Rect currentBounds = new Rect(column.rowBounds.left, column.rowBounds.top + ScreenHelper.getScaled(10), column.rowBounds.right, column.rowBounds.bottom + ScreenHelper.getScaled(10));
            if (boundsToDraw == null)
                boundsToDraw = new Rect(currentBounds);

            if (column.isFixed)
                scrollX = 0;

            boundsToDraw.left = currentBounds.left - scrollX;
            boundsToDraw.right = currentBounds.right - scrollX;

            DocumentReportTotal documentData = (DocumentReportTotal) value;

            // A scrolling column whose shifted left edge falls under the fixed columns is skipped
            // entirely, so it never paints over them. For example, with a fixed width of 230, a
            // column at 300 scrolled by 100 starts at 200 and is not drawn. The test is skipped
            // when parent is null.
            if (!column.isFixed && parent != null && boundsToDraw.left < parent.getTotalWidthOfFixedColumns())
                    return;

            if (column.isBar) {
                backgroundPaint.setColor(0xFFDFDFDF);
                canvas.drawRect(boundsToDraw, backgroundPaint);
            }
            else {
                backgroundPaint.setColor(0xFFCFCFCF);
                canvas.drawRect(boundsToDraw, backgroundPaint);

                // The footer reads the decimal count from the default currency into a local
                // variable that hides the inherited decimalCount.
                int decimalCount = configuration.getDefaultCurrency().decimalCount;
                switch (column.id) {
                    // Only the amount column shows a total; every other column falls to default
                    // and gets a lighter fill over the gray just drawn.
                    case COLUMN_AMOUNT:
                        BigDecimal amountToDraw = documentData.getTotalAmount();
                        String strAmountToDraw = DecimalUtils.getAmountAsString(amountToDraw, decimalCount);
                        setAmountTextColor(amountToDraw, textPaint);
                        drawText(canvas, strAmountToDraw, boundsToDraw, column.alignment, textPaint);
                        break;

                    default:
                        backgroundPaint.setColor(0xFFDFDFDF);
                        canvas.drawRect(boundsToDraw, backgroundPaint);
                        break;
                }
            }
        }

        /**
         * Follows the same rule as the row renderer's copy: negative amounts get the alternate
         * color, and everything else, including null, gets gray.
         */
        private void setAmountTextColor(BigDecimal amount, TextPaint paint) {
            if (amount != null && amount.compareTo(BigDecimal.ZERO) < 0)
                paint.setColor(0xFFB54B4B);
            else
                paint.setColor(0xFF555555);
        }
    }
}
