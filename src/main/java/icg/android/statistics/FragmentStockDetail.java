/*
 * Builds a stock movement report. initializeLayout sets up the toolbar, declares five columns with
 * ids 0 to 4, and installs one row renderer. The renderer's drawColumn switches on those same ids.
 * For each cell it casts the row object to StockDetailData, paints a background chosen by
 * selection and fixed-column state, then draws the formatted value. No footer renderer is
 * installed, and no row filter is produced.
 */
package icg.android.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;

import icg.android.statistics.report.ReportColumn;
import icg.android.statistics.report.ReportRowRender;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.statistics.data.StockDetailData;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

public class FragmentStockDetail extends FragmentReportBase{

    @Override
    protected void initializeLayout() {
        toolBar.setTitleBlue();
        toolBar.setTitle(MsgCloud.getMessage("Stock").toUpperCase());
        toolBar.setTaxesIncludedCheckVisible(false);
        toolBar.setFilterButtonVisible(false);

        // Each column id must match a case label in RenderStockDetail.drawColumn. A column whose
        // id has no case gets only its background.
        report.addColumn(0, MsgCloud.getMessage("Date"), 130, 1, true, false, true);
        report.addColumn(1, MsgCloud.getMessage("Time"), 100, 1, true, false, false);
        report.addColumn(2, MsgCloud.getMessage("Series"), 180, 1, false, false, true);
        report.addColumn(3, MsgCloud.getMessage("Number"), 180, 1, false, false, false);
        report.addColumn(4, MsgCloud.getMessage("Units"), 120, 2, false, false, false);

        report.setMaxScrollX();

        report.setRender(new RenderStockDetail(getActivity()));
    }

    @Override
    protected StatisticsFilter getCurrentRecordAsFilter() {
        return null; //No filter on this screen
    }

    @Override
    protected int getReportId() {
        return 42;
    }

    private static class RenderStockDetail extends ReportRowRender {
        /**
         * This is allocated from the first cell's row bounds and then reused for every later cell.
         * Only left and right are rewritten per call, so top and bottom keep the values copied the
         * first time.
         */
        private Rect boundsToDraw = null;

        public RenderStockDetail(Context context) {
            super(context);
        }

        public void drawColumn(Canvas canvas, ReportColumn column, Object object, boolean isSelected, int scrollX) {
            if (boundsToDraw==null)
                boundsToDraw = new Rect(column.rowBounds);

            // Fixed columns stay in place while the others move left with the scroll. For example,
            // rowBounds.left 400 with scrollX 150 gives a drawn left edge of 250.
            int offsetX = column.isFixed ? 0 : scrollX;
            boundsToDraw.left = column.rowBounds.left - offsetX;
            boundsToDraw.right = column.rowBounds.right - offsetX;

            StockDetailData stockDetailData = (StockDetailData)object;
            // A selected row uses one background for every cell, which overrides the
            // fixed/non-fixed choice.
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

            // The paint is shared across all cells, and getTextByValue recolours it. Resetting it
            // here stops one cell's colour leaking into the next.
            textPaint.setColor(Color.BLACK);

            String text;

            switch (column.id) {
                case 0:
                    text = "";

                    // A null date leaves the text empty instead of reaching the formatter.
                    if (stockDetailData.date != null)
                        text = DateUtils.getDateAsString12h(stockDetailData.date, null);

                    textPaint.setColor(0xFF555555);
                    drawText(canvas, text, boundsToDraw, column.alignment, textPaint);
                    break;
                case 1: //time
                    text = "";

                    if (stockDetailData.time != null)
                        text = DateUtils.getTimeAsString(stockDetailData.time, DateUtils.get12HTimeMask("HH:mm"));

                    textPaint.setColor(0xFF555555);
                    drawText(canvas, text, boundsToDraw, column.alignment, textPaint);
                    break;
                case 2: //Series
                    text = "";
                    textPaint.setColor(0xFF555555);

                    if (stockDetailData.serie != null)
                        text = stockDetailData.serie;

                    // A null series and an empty series both fall back to the localized Inventory
                    // label, so the cell always shows a caption.
                    if (text.isEmpty())
                        text = MsgCloud.getMessage("Inventory");

                    drawText(canvas, text, boundsToDraw, column.alignment, fixedTextPaint);
                    break;
                case 3: //Number
                    text = "";
                    textPaint.setColor(0xFF555555);

                    // A number of zero is shown as a blank cell rather than as 0.
                    if (stockDetailData.number != 0)
                        text = DecimalUtils.getNumberAsString(stockDetailData.number);

                    drawText(canvas, text, boundsToDraw, column.alignment, textPaint);
                    break;
                case 4: //Units
                    text = "";

                    // getTextByValue returns the text and also sets textPaint's colour. It has to
                    // run before drawText uses that paint. A null value skips it, so the cell
                    // stays empty in black.
                    if (stockDetailData.units != null)
                        text = getTextByValue(textPaint, stockDetailData.units);

                    drawText(canvas, text, boundsToDraw, column.alignment, textPaint);
                    break;
            }
        }

        /**
         * Formats units with two decimals and, as a side effect, colours the paint by sign. A
         * positive value gets one colour and a leading "+". A negative value gets another colour
         * with nothing added to the formatted text. Zero gets a third colour. For example, a value
         * of 4 comes back as "+" followed by its two-decimal form.
         */
        private String getTextByValue(TextPaint paint, BigDecimal units) {
            String unitsAsString = DecimalUtils.getAmountAsString(units, 2, false);

            if (units.compareTo(BigDecimal.ZERO) > 0) {
                paint.setColor(0xFF70AA65);
                return "+" + unitsAsString;
            } else if (units.compareTo(BigDecimal.ZERO) < 0) {
                paint.setColor(0xFFB54B4B);
                return unitsAsString;
            } else {
                paint.setColor(0xFFBBBBBB);
                return unitsAsString;
            }
        }
    }
}
