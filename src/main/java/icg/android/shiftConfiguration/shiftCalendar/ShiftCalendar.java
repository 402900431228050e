/*
 * Draws a week of employee planning in a vertically scrolling view and reports which seller-day is
 * touched. The outer ScrollView holds one CalendarView whose height grows with the number of
 * sellers. setDataSource copies the sellers, their planning entries and the reason names into the
 * calendar's own collections, and setFirstDay moves the seven days shown. CalendarView draws a
 * header of days, then one row per seller with a cell for each day, whose text and colour come
 * from getCellText. When a touch is lifted, it maps the point back to a row and column for the
 * ShiftCalendarListener.
 */
package icg.android.shiftConfiguration.shiftCalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.schedule.SellerScheduleException;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The planning of the employees for a week: a row for each seller and a column for each day, with
 * the hours he works that day (green) or the reason he is absent (red). Touching a day of a seller
 * reaches the ShiftCalendarListener.
 */
public class ShiftCalendar extends ScrollView {

    private final CalendarView calendarView;
    private final List<Seller> sellers = new ArrayList<>();
    private final List<SellerScheduleException> planning = new ArrayList<>();
    private final Map<Integer, String> absenceReasons = new HashMap<>();
    /**
     * Starts at today; setFirstDay also strips the time, so getDay's columns fall on whole days.
     */
    private Date firstDay = DateUtils.getDateWithoutTime(new Date());
    private ShiftCalendarListener listener;

    public ShiftCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        calendarView = new CalendarView(context);
        addView(calendarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(ShiftCalendarListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing until the view has layout params, that is, before it is added to a parent.
     */
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    /** The first of the seven days shown. */
    public void setFirstDay(Date firstDay) {
        this.firstDay = DateUtils.getDateWithoutTime(firstDay);
        calendarView.invalidate();
    }

    /**
     * The sellers shown, what they have planned those days, and the names of the absence reasons
     * by id.
     */
    public void setDataSource(List<Seller> sellers, List<SellerScheduleException> planning, Map<Integer, String> absenceReasons) {
        // The lists themselves are copied, so adding to or removing from the caller's lists later
        // does not change the calendar.
        this.sellers.clear();
        this.sellers.addAll(sellers);
        this.planning.clear();
        this.planning.addAll(planning);
        this.absenceReasons.clear();
        this.absenceReasons.putAll(absenceReasons);
        // requestLayout is needed because the height depends on the number of sellers; setFirstDay
        // only needs invalidate.
        calendarView.requestLayout();
        calendarView.invalidate();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private Date getDay(int column) {
        return DateUtils.addDays(firstDay, column);
    }

    /** The text of the day of the seller: his hours, or the reason he is absent. */
    private String getCellText(Seller seller, Date day, boolean[] isAbsence) {
        StringBuilder text = new StringBuilder();
        for (SellerScheduleException entry : planning) {
            // An entry without a date never matches any day.
            if (entry.sellerId != seller.sellerId || entry.date == null || !DateUtils.isSameDay(entry.date, day))
                continue;
            if (text.length() > 0)
                text.append(" / ");
            if (entry.isLaborable) {
                text.append(entry.startTime == null ? "" : DateUtils.getTimeAsString(entry.startTime, "HH:mm"));
                text.append("-");
                text.append(entry.endTime == null ? "" : DateUtils.getTimeAsString(entry.endTime, "HH:mm"));
            } else {
                isAbsence[0] = true;
                String reason = absenceReasons.get(entry.absenceReasonId);
                text.append(reason == null ? "-" : reason);
            }
        }
        return text.toString();
    }

    private class CalendarView extends View {

        private final TextPaint headerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        private final TextPaint namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        private final TextPaint cellPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        private final Paint linePaint = new Paint();
        private final Paint cellBackground = new Paint();
        private final int headerHeight = ScreenHelper.getScaled(45);
        private final int rowHeight = ScreenHelper.getScaled(55);
        private final int nameWidth = ScreenHelper.getScaled(220);

        CalendarView(Context context) {
            super(context);
            headerPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
            headerPaint.setTextSize(ScreenHelper.getScaled(20));
            headerPaint.setColor(0xFF888888);
            headerPaint.setTextAlign(Paint.Align.CENTER);
            namePaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
            namePaint.setTextSize(ScreenHelper.getScaled(22));
            namePaint.setColor(0xFF444444);
            cellPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
            cellPaint.setTextSize(ScreenHelper.getScaled(18));
            cellPaint.setTextAlign(Paint.Align.CENTER);
            linePaint.setColor(0xFFDDDDDD);
        }

        /**
         * At least 1, so before layout, when the width is not above nameWidth, onTouchEvent never
         * divides by zero.
         */
        private int getDayWidth() {
            return Math.max(1, (getWidth() - nameWidth) / 7);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width is taken as offered, and the height fits every row. For example, with
            // unscaled sizes, three sellers give 45 + 3 × 55 = 210, and this height is what lets
            // the ScrollView scroll.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), headerHeight + sellers.size() * rowHeight);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int dayWidth = getDayWidth();
            SimpleDateFormat dayFormat = new SimpleDateFormat("EEE dd/MM");
            for (int column = 0; column < 7; column++) {
                float center = nameWidth + column * dayWidth + dayWidth / 2f;
                canvas.drawText(dayFormat.format(getDay(column)), center, headerHeight - ScreenHelper.getScaled(14), headerPaint);
            }
            canvas.drawLine(0, headerHeight - 1, getWidth(), headerHeight - 1, linePaint);

            int y = headerHeight;
            int margin = ScreenHelper.getScaled(6);
            for (Seller seller : sellers) {
                CharSequence name = TextUtils.ellipsize(seller.getName(), namePaint, nameWidth - 2 * margin, TextUtils.TruncateAt.END);
                canvas.drawText(name, 0, name.length(), margin, y + rowHeight / 2f + ScreenHelper.getScaled(8), namePaint);
                for (int column = 0; column < 7; column++) {
                    // Reset for each cell, because getCellText only ever sets it to true.
                    boolean[] isAbsence = {false};
                    String text = getCellText(seller, getDay(column), isAbsence);
                    int left = nameWidth + column * dayWidth;
                    // An empty cell gets no background, only its grid line.
                    if (!text.isEmpty()) {
                        cellBackground.setColor(isAbsence[0] ? 0xFFF2C4C4 : 0xFFC9E5C3);
                        canvas.drawRect(left + margin / 2f, y + margin / 2f, left + dayWidth - margin / 2f, y + rowHeight - margin / 2f, cellBackground);
                        cellPaint.setColor(isAbsence[0] ? 0xFFB03030 : 0xFF3C7A32);
                        CharSequence cell = TextUtils.ellipsize(text, cellPaint, dayWidth - 2 * margin, TextUtils.TruncateAt.END);
                        canvas.drawText(cell, 0, cell.length(), left + dayWidth / 2f, y + rowHeight / 2f + ScreenHelper.getScaled(7), cellPaint);
                    }
                    canvas.drawLine(left, y, left, y + rowHeight, linePaint);
                }
                y += rowHeight;
                canvas.drawLine(0, y - 1, getWidth(), y - 1, linePaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                // For example, with an unscaled header of 45, rows of 55 and y = 120, (120 - 45) /
                // 55 truncates to row 1, the second seller. Truncation toward zero also maps a y
                // slightly above the header to row 0, which is why the next line checks y and x
                // against the header and the name column.
                int row = (int) ((event.getY() - headerHeight) / rowHeight);
                int column = (int) ((event.getX() - nameWidth) / getDayWidth());
                if (event.getY() >= headerHeight && event.getX() >= nameWidth && row < sellers.size() && column >= 0 && column < 7) {
                    Seller seller = sellers.get(row);
                    listener.onShiftCalendarCellSelected(ShiftCalendar.this, seller.sellerId, seller.getName(), getDay(column));
                }
            }
            // Always consumes the event, so the view keeps receiving the gesture until ACTION_UP.
            return true;
        }
    }
}
