/*
 * Reports when each seller clocked in and out, the time worked per entry, and a total in the
 * footer. initializeLayout declares four columns keyed by the COL_ constants. It installs a row
 * renderer for TimeClockControlData and a footer renderer for TimeClockControlTotal. The row
 * renderer formats both timestamps with one date-and-time pattern and leaves check-out blank while
 * it is null. The footer fills every column but writes text only under the period column.
 */
package icg.android.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;
import icg.android.statistics.report.ReportColumn;
import icg.android.statistics.report.ReportRowRender;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.statistics.data.TimeClockControlData;
import icg.tpv.entities.statistics.data.TimeClockControlTotal;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.utilities.DateUtils;

public class FragmentTimeClockControl extends FragmentReportBase {
    /**
     * These ids need to be distinct and to match the renderers' case labels. COL_PERIOD is also
     * the only footer column that shows text.
     */
    private static final int COL_SELLER_NAME = 100;
    private static final int COL_CHECK_IN_TIME = 105;
    private static final int COL_CHECK_OUT_TIME = 3;
    private static final int COL_PERIOD = 4;

    @Override
    protected void initializeLayout() {
        toolBar.setTitleBlue();
        toolBar.setTitle(MsgCloud.getMessage("TimeClock").toUpperCase());
        toolBar.setTaxesIncludedCheckVisible(false);

        report.addColumn(COL_SELLER_NAME, MsgCloud.getMessage("Seller"), 270, 0, true, false, true);
        report.addColumn(COL_CHECK_IN_TIME, MsgCloud.getMessage("CheckInTime"), 210, 1, false, false, true);
        report.addColumn(COL_CHECK_OUT_TIME, MsgCloud.getMessage("CheckOutTime"), 210, 1, false, false, false);
        report.addColumn(COL_PERIOD, MsgCloud.getMessage("Total"), 120, 2, false, false, false);

        report.setMaxScrollX();

        report.setRender(new RenderTimeClockControl(getActivity()));
        report.setFooterRender(new RenderTimeClockControlFooter(getActivity()));

        report.initializePopup(24);
    }

    @Override
    protected StatisticsFilter getCurrentRecordAsFilter() {
        return null; //No filter on this screen
    }

    @Override
    protected int getReportId() {
        return 33;
    }

    private static class RenderTimeClockControl extends ReportRowRender {
        /**
         * The rectangle is created from the first cell's bounds. Its top and bottom are then kept,
         * and each call only updates left and right.
         */
        private Rect boundsToDraw = null;

        public RenderTimeClockControl(Context context) {
            super(context);
        }

        public void drawColumn(Canvas canvas, ReportColumn column, Object object, boolean isSelected, int scrollX) {
            if (boundsToDraw==null)
                boundsToDraw = new Rect(column.rowBounds);

            // Only columns that are not fixed follow the horizontal scroll. For example,
            // rowBounds.left 500 with scrollX 200 is drawn at 300.
            int offsetX = column.isFixed ? 0 : scrollX;
            boundsToDraw.left = column.rowBounds.left - offsetX;
            boundsToDraw.right = column.rowBounds.right - offsetX;

            TimeClockControlData timeClockControlData = (TimeClockControlData)object;
            // The selection colour takes precedence over both the fixed and the scrolling
            // background.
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
            // The colour is set once before the switch because no case changes it. The seller name
            // uses fixedTextPaint instead.
            textPaint.setColor(0xFF555555);

            switch (column.id) {
                case COL_SELLER_NAME:
                    text = timeClockControlData.sellerName;

                    drawText(canvas, text, boundsToDraw, column.alignment, fixedTextPaint);
                    break;
                case COL_CHECK_IN_TIME:
                    // The explicit pattern puts day, abbreviated month, year and hours:minutes
                    // into a single cell.
                    text = DateUtils.getDateAsString12h(timeClockControlData.getCheckInTime(), "dd MMM yyyy  HH:mm");

                    drawText(canvas, text, boundsToDraw, column.alignment, textPaint);
                    break;
                case COL_CHECK_OUT_TIME:
                    // An entry with no check-out time yet shows an empty cell instead of a
                    // formatted time.
                    text = timeClockControlData.getCheckOutTime() != null ? DateUtils.getDateAsString12h(timeClockControlData.getCheckOutTime(), "dd MMM yyyy  HH:mm") : "";

                    drawText(canvas, text, boundsToDraw, column.alignment, textPaint);
                    break;
                case COL_PERIOD:
                    // The period text comes already formatted from the data object.
                    text = timeClockControlData.getPeriodAsString();

                    drawText(canvas, text, boundsToDraw, column.alignment, textPaint);
                    break;
            }
        }
    }

    private static class RenderTimeClockControlFooter extends ReportRowRender {
        private Rect boundsToDraw = null;

        public RenderTimeClockControlFooter(Context context) {
            super(context);
        }

        public void drawColumn(Canvas canvas, ReportColumn column, Object object, boolean isSelected, int scrollX) {
            TimeClockControlTotal timeClockControlTotal = (TimeClockControlTotal)object;
            // This colour is used only by the period column. Every other column overwrites it
            // before filling.
            backgroundPaint.setColor(0xFFCFCFCF);

            // The cell is shifted down by a scaled 10 at top and bottom with the same height,
            // leaving a gap above the totals row.
            Rect aux = new Rect(column.rowBounds.left, column.rowBounds.top + ScreenHelper.getScaled(10), column.rowBounds.right, column.rowBounds.bottom + ScreenHelper.getScaled(10));

            if (boundsToDraw==null)
                boundsToDraw = new Rect(aux);

            int offsetX = column.isFixed ? 0 : scrollX;
            boundsToDraw.left = aux.left - offsetX;
            boundsToDraw.right = aux.right - offsetX;

            // Without a totals object nothing is painted, although the bounds above were still
            // updated.
            if (timeClockControlTotal != null) {
                // Only the period column shows a value; every other footer column gets a plain
                // fill.
                if (column.id == COL_PERIOD) {
                    canvas.drawRect(boundsToDraw, backgroundPaint);
                    textPaint.setColor(0xFF555555);
                    drawText(canvas, timeClockControlTotal.getPeriodAsString(), boundsToDraw, column.alignment, textPaint);
                }else {
                    backgroundPaint.setColor(0xFFDFDFDF);
                    canvas.drawRect(boundsToDraw, backgroundPaint);
                }
            }
        }
    }
}
