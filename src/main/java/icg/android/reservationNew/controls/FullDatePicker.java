/*
 * Draws the selected day as a caption and, while the arrows are visible, "<" and ">" in square
 * touch zones at each end, each as wide as the view is tall. Touches act only on ACTION_UP: the
 * left zone goes back a day, the right zone goes forward a day, and the middle opens the month
 * calendar through the activity. The middle action works only with the activity set, the arrows
 * visible and the activity's state in basic mode. Arrow changes go through setSelectedDate, which
 * strips the time and notifies the listener. initializeDate sets the size, the arrow width and the
 * text sizes; until it runs, arrowWidth is 0 and no arrow zone can be hit.
 */
package icg.android.reservationNew.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.reservationNew.ReservationActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * The day shown by the reservation screen, in full ("Monday 5 March 2024"), between arrows to the
 * day before and after. Touching the day opens the big month calendar. Each change of day is told
 * to the listener.
 */
public class FullDatePicker extends View {

    /** Told when another day is chosen. */
    public interface datePickerEventListener {
        void onDateChanged(Date date);
    }

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final TextPaint arrowPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final Paint backgroundPaint = new Paint();

    private ReservationActivity activity;
    private datePickerEventListener listener;
    /**
     * Set at construction; setSelectedDate later stores each date without its time.
     */
    private Date selectedDate = DateUtils.getCurrentDate();
    private boolean arrowsVisible = true;
    /**
     * The width of each arrow touch zone, and of each side the caption gives up; it stays 0 until
     * initializeDate runs.
     */
    private int arrowWidth;

    public FullDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.WHITE);
        textPaint.setTypeface(CustomTypeFace.getPoppinsMediumTypeFace());
        textPaint.setColor(0xFF585858);
        textPaint.setTextAlign(Paint.Align.CENTER);
        arrowPaint.setTypeface(CustomTypeFace.getPoppinsMediumTypeFace());
        arrowPaint.setColor(0xFF9ABF58);
        arrowPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setActivity(ReservationActivity activity) {
        this.activity = activity;
    }

    public void setOnDatePickerEventListener(datePickerEventListener listener) {
        this.listener = listener;
    }

    /** Places the picker on the rectangle (left, top, right, bottom) of its parent. */
    public void initializeDate(Rect rect) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        // The width runs from the left edge, clamped at 0, to the right edge, and is never
        // negative; for example, left -20 and right 300 give a width of 300.
        params.width = Math.max(0, rect.right - Math.max(0, rect.left));
        params.height = rect.height();
        setLayoutParams(params);
        // Makes each arrow zone a square with the view's height.
        arrowWidth = rect.height();
        textPaint.setTextSize(ScreenHelper.isHorizontal ? ScreenHelper.scale(20, 16) : ScreenHelper.scale(34, 18));
        arrowPaint.setTextSize(ScreenHelper.isHorizontal ? ScreenHelper.scale(30, 22) : ScreenHelper.scale(46, 26));
        invalidate();
    }

    public void setArrowButtonsVisibility(boolean visibility) {
        arrowsVisible = visibility;
        invalidate();
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    /** Shows the day and tells the listener. */
    public void setSelectedDate(Date date) {
        // The listener is told even when the new day is the same as the old one.
        selectedDate = DateUtils.getDateWithoutTime(date);
        invalidate();
        if (listener != null)
            listener.onDateChanged(selectedDate);
    }

    private String getCaption() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so (d + 5) % 7 turns Monday
        // (2) into 0 and Sunday (1) into 6. The month gets +1 because Calendar months start at 0.
        String caption = DateUtils.getDayOfWeekStr((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7) + " "
                + calendar.get(Calendar.DAY_OF_MONTH) + " " + DateUtils.getMonthStr(calendar.get(Calendar.MONTH) + 1) + " " + calendar.get(Calendar.YEAR);
        // The comparison is made with the clock at each redraw, so the "Today" prefix follows the
        // real date.
        if (DateUtils.isSameDay(selectedDate, new Date()))
            caption = MsgCloud.getMessage("Today") + ", " + caption;
        return caption;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        // The ascent is negative and the descent positive, so subtracting half their sum lowers
        // the baseline until the text's middle lies on the view's middle.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        // Room for both arrow zones is always left, even while the arrows are hidden.
        String caption = TextUtils.ellipsize(getCaption(), textPaint, Math.max(0, getWidth() - arrowWidth * 2), TextUtils.TruncateAt.END).toString();
        canvas.drawText(caption, getWidth() / 2f, baseline, textPaint);
        if (arrowsVisible) {
            float arrowBaseline = getHeight() / 2f - (arrowPaint.descent() + arrowPaint.ascent()) / 2f;
            canvas.drawText("<", arrowWidth / 2f, arrowBaseline, arrowPaint);
            canvas.drawText(">", getWidth() - arrowWidth / 2f, arrowBaseline, arrowPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for DOWN and MOVE keeps the gesture with this view, so that the UP event
        // arrives here.
        if (event.getAction() != MotionEvent.ACTION_UP)
            return true;
        float x = event.getX();
        // With the arrows hidden, none of the three actions runs.
        if (arrowsVisible && x < arrowWidth) {
            setSelectedDate(DateUtils.addDays(selectedDate, -1));
        } else if (arrowsVisible && x > getWidth() - arrowWidth) {
            setSelectedDate(DateUtils.addDays(selectedDate, 1));
        } else if (activity != null && arrowsVisible && activity.currentState.isBasicMode()) {
            activity.reservationController.reservationCalendar.showBigMonthCalendar(activity, true);
        }
        return true;
    }
}
