/*
 * The shown month lives in one Calendar kept on day 1; setMonth and the header arrows move it.
 * onDraw and onTouchEvent both lay the same 7 by 6 grid from getFirstCellDate with the same cell
 * sizes, so a touched cell resolves to the date drawn in it. Booking figures come in through
 * setDataSource, keyed by "yyyy-MM-dd" strings. Changing month with the arrows empties them and
 * tells the listener the new year and 1-based month. A touch on a cell's top-right mark reports
 * that day's shifts; anywhere else on the cell reports the date.
 */
package icg.android.reservationNew.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.controls.calendarView.bigCalendar.OnBigMonthCalendarListener;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.bookingPortalRestWS.BookingCalendarInfoDateRange;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A month over the whole reservation area: a header with the month and arrows to the month before
 * and after, and a grid of days (weeks start on the device's first day of the week). Each day with
 * booked shifts shows its covers booked against the maximum and a mark that lists its shifts; the
 * days the shop takes no reservations are greyed. Touching a day chooses it.
 */
public class BigMonthCalendar extends View {

    private static final int COLUMNS = 7;
    /**
     * Six weeks of seven days cover any month: the worst case, a 31-day month starting in the last
     * column, needs 6 + 31 = 37 of the 42 cells.
     */
    private static final int ROWS = 6;

    private final Paint backgroundPaint = new Paint();
    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final TextPaint dayPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final TextPaint infoPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final RectF rect = new RectF();

    private OnBigMonthCalendarListener listener;
    /**
     * Set to day 1 of the shown month by setMonth, with the time cut through
     * DateUtils.getDateWithoutTime; changeMonth only adds whole months, so it stays on day 1.
     */
    private final Calendar month = Calendar.getInstance();
    private Date selectedDate = new Date();
    /**
     * Keyed by the day as "yyyy-MM-dd"; only the inner maps' values are read here, never their
     * Integer keys.
     */
    private Map<String, Map<Integer, BookingCalendarInfoDateRange.Shift>> days = new HashMap<>();
    private Set<String> closedDays = new HashSet<>();

    private final int headerHeight = ScreenHelper.scale(70, 90);
    private final int weekDaysHeight = ScreenHelper.scale(35, 45);
    private int cellWidth, cellHeight;

    public BigMonthCalendar(Context context) {
        super(context);
        backgroundPaint.setColor(Color.WHITE);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(1);
        titlePaint.setTypeface(CustomTypeFace.getPoppinsMediumTypeFace());
        titlePaint.setTextSize(ScreenHelper.scale(28, 36));
        titlePaint.setColor(0xFF585858);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        dayPaint.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
        dayPaint.setTextSize(ScreenHelper.scale(20, 26));
        dayPaint.setColor(0xFF585858);
        infoPaint.setTypeface(CustomTypeFace.getPoppinsLightTypeFace());
        infoPaint.setTextSize(ScreenHelper.scale(15, 20));
        infoPaint.setColor(0xFF585858);
        setMonth(new Date());
        setVisibility(GONE);
    }

    public void setOnBigMonthCalendarListener(OnBigMonthCalendarListener listener) {
        this.listener = listener;
    }

    /** Shows the month of the date, with that date chosen. */
    public void setMonth(Date date) {
        selectedDate = date;
        month.setTime(DateUtils.getDateWithoutTime(date));
        month.set(Calendar.DAY_OF_MONTH, 1);
        invalidate();
    }

    public Date getFirstDateOfMonth() {
        return month.getTime();
    }

    public Date getLastDateOfMonth() {
        Calendar last = (Calendar) month.clone();
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
        return last.getTime();
    }

    /** The shifts booked of each day ("yyyy-MM-dd") and the days with no turn. */
    public void setDataSource(Map<String, Map<Integer, BookingCalendarInfoDateRange.Shift>> days, Set<String> closedDays) {
        // Null becomes an empty collection, so drawing and touch handling need no null checks; the
        // given maps are kept by reference, so the caller's later changes show on the next draw.
        this.days = days == null ? new HashMap<>() : days;
        this.closedDays = closedDays == null ? new HashSet<>() : closedDays;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cellWidth = w / COLUMNS;
        // Whole-pixel cells: a 1000 by 800 view with a 70 header and a 35 weekday row gets
        // 142-wide, 115-high cells, leaving 6 pixels spare on the right and 5 at the bottom. The
        // height is kept at least 1 because onTouchEvent divides by it.
        cellHeight = Math.max(1, (h - headerHeight - weekDaysHeight) / ROWS);
    }

    private Calendar getFirstCellDate() {
        Calendar first = (Calendar) month.clone();
        // Days to step back to the week's first day: a month starting on Wednesday (4) with Monday
        // (2) as first day gives (4 - 2 + 7) % 7 = 2; starting on Sunday (1) gives 6, the + 7
        // keeping the result non-negative.
        int offset = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7;
        first.add(Calendar.DAY_OF_MONTH, -offset);
        return first;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);

        String title = DateUtils.getMonthStr(month.get(Calendar.MONTH) + 1) + " " + month.get(Calendar.YEAR);
        canvas.drawText(title, getWidth() / 2f, headerHeight * 0.65f, titlePaint);
        // Each arrow is centred in a header-high square at its end, the same squares onTouchEvent
        // treats as the arrow buttons.
        canvas.drawText("<", headerHeight / 2f, headerHeight * 0.65f, titlePaint);
        canvas.drawText(">", getWidth() - headerHeight / 2f, headerHeight * 0.65f, titlePaint);

        Calendar weekDay = getFirstCellDate();
        dayPaint.setTextAlign(Paint.Align.CENTER);
        for (int column = 0; column < COLUMNS; column++) {
            canvas.drawText(DateUtils.getCalendarDayOfWeek(weekDay.get(Calendar.DAY_OF_WEEK), true), column * cellWidth + cellWidth / 2f, headerHeight + weekDaysHeight * 0.7f, dayPaint);
            weekDay.add(Calendar.DAY_OF_MONTH, 1);
        }

        Calendar cell = getFirstCellDate();
        dayPaint.setTextAlign(Paint.Align.LEFT);
        int margin = ScreenHelper.scale(6);
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                float left = column * cellWidth;
                float top = headerHeight + weekDaysHeight + row * cellHeight;
                rect.set(left + 2, top + 2, left + cellWidth - 2, top + cellHeight - 2);
                boolean isThisMonth = cell.get(Calendar.MONTH) == month.get(Calendar.MONTH);
                String key = DateUtils.getDateAsString(cell.getTime(), "yyyy-MM-dd");

                // The chosen day is tinted first, even when it falls in a neighbouring month;
                // closed days and other months' days share the grey.
                if (DateUtils.isSameDay(cell.getTime(), selectedDate))
                    cellPaint.setColor(0xFFE3EDCF);
                else if (closedDays.contains(key) || !isThisMonth)
                    cellPaint.setColor(0xFFF2F2F2);
                else
                    cellPaint.setColor(Color.WHITE);
                canvas.drawRect(rect, cellPaint);
                canvas.drawRect(rect.left, rect.top, rect.right, rect.top + 1, linePaint);

                dayPaint.setColor(isThisMonth ? 0xFF585858 : 0xFFB0B0B0);
                canvas.drawText(String.valueOf(cell.get(Calendar.DAY_OF_MONTH)), left + margin, top + margin + dayPaint.getTextSize(), dayPaint);

                Map<Integer, BookingCalendarInfoDateRange.Shift> shifts = days.get(key);
                // Totals appear only for days of the shown month, although a touch on a
                // neighbouring day still looks up its shifts.
                if (isThisMonth && shifts != null && !shifts.isEmpty()) {
                    int pax = 0, maxPax = 0;
                    for (BookingCalendarInfoDateRange.Shift shift : shifts.values()) {
                        // Null shifts are skipped; two shifts of 20/40 and 15/30 covers show as
                        // "35/70".
                        if (shift != null) {
                            pax += shift.pax;
                            maxPax += shift.maxPax;
                        }
                    }
                    infoPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(pax + "/" + maxPax, left + margin, top + cellHeight - margin, infoPaint);
                    // the mark that lists the shifts of the day
                    cellPaint.setColor(0xFF9ABF58);
                    float radius = ScreenHelper.scale(9, 12);
                    canvas.drawCircle(rect.right - margin - radius, rect.top + margin + radius, radius, cellPaint);
                }
                cell.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed so the view keeps receiving the gesture, but only the finger
        // lifting acts.
        if (event.getAction() != MotionEvent.ACTION_UP)
            return true;
        float x = event.getX();
        float y = event.getY();
        // In the header only the two end squares act: the left one goes back a month, the right
        // one forward; the title between them ignores touches.
        if (y < headerHeight) {
            if (x < headerHeight)
                changeMonth(-1);
            else if (x > getWidth() - headerHeight)
                changeMonth(1);
            return true;
        }
        // The weekday row is ignored, and so is any touch before onSizeChanged has given the cells
        // a width.
        if (y < headerHeight + weekDaysHeight || cellWidth == 0)
            return true;

        // Clamping sends the spare pixels past the last whole cell to the edge cells; with
        // 142-wide cells, x = 998 gives 7, clamped to column 6.
        int column = Math.min(COLUMNS - 1, (int) (x / cellWidth));
        int row = Math.min(ROWS - 1, (int) ((y - headerHeight - weekDaysHeight) / cellHeight));
        Calendar cell = getFirstCellDate();
        // Matches onDraw's one-day-per-cell stepping: row 2, column 3 is 17 days after the first
        // cell, which may lie in the month before or after.
        cell.add(Calendar.DAY_OF_MONTH, row * COLUMNS + column);
        Date date = cell.getTime();
        if (listener == null)
            return true;

        Map<Integer, BookingCalendarInfoDateRange.Shift> shifts = days.get(DateUtils.getDateAsString(date, "yyyy-MM-dd"));
        float cellRight = (column + 1) * cellWidth;
        float cellTop = headerHeight + weekDaysHeight + row * cellHeight;
        int markSize = ScreenHelper.scale(30, 40);
        // A touch in the markSize square at the cell's top-right corner, on a day with shifts,
        // reports those shifts; any other touch reports the date alone.
        if (shifts != null && !shifts.isEmpty() && x > cellRight - markSize && y < cellTop + markSize)
            listener.onExtraShiftSelected(date, shifts);
        else
            listener.onMonthCalendarDateSelected(date);
        return true;
    }

    private void changeMonth(int months) {
        month.add(Calendar.MONTH, months);
        // The old month's figures are dropped so they never show under the new dates until
        // setDataSource is called again; selectedDate is left as it was.
        days = new HashMap<>();
        closedDays = new HashSet<>();
        invalidate();
        if (listener != null)
            listener.onMonthCalendarMonthChanged(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
    }
}
