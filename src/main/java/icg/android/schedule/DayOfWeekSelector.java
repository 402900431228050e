/*
 * Shows a swipeable strip of three week rows of seven day cells, with the middle row on screen,
 * and lets the user tap a day or swipe to a neighbouring week. The strip scrolls by changing the
 * left margin of the inner row layout, and sclL.width is the width of one week. initializeLayout
 * must run first, then setActivity, then loadWeeks; after that, loadWeek refills and rotates rows.
 * Every cell's touch listener shares the click fields and margins. On release, animateScroll snaps
 * the strip back into place, recycles a row and asks the activity to reload the schedule. The
 * weeks list always holds its rows in the same order as layoutWeek's children.
 */
package icg.android.schedule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.erp.utils.Utils;
import icg.android.start.R;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DayOfWeekSelector extends LinearLayout {

    /**
     * Date treated as selected by repaintDays, selectDay, deselectDay, the touch listeners and
     * animateScroll. setCurrentDate replaces it.
     */
    private Date currentDate = DateUtils.getCurrentDate();
    /**
     * Holds the moment the view was created and nothing here reassigns it; paintDay and
     * deselectDay compare cells against it to mark today.
     */
    private Calendar currentCalendar = Calendar.getInstance();
    /**
     * Inner horizontal row that holds the three week views. Its left margin is what scrolls.
     */
    private LinearLayout layoutWeek;

    /**
     * Direction codes for loadWeek. NEW_WEEK rebuilds all three rows; the other two recycle one
     * row.
     */
    public static final int PREVIOUS_WEEK = 1;
    public static final int NEXT_WEEK = 2;
    public static final int NEW_WEEK = 3;

    private ScheduleMobileActivity activity;
    /**
     * Set to false while an animateScroll animation runs, so the end-of-scroll reload in
     * applyTransformation happens only once.
     */
    private boolean animationFinished = true;
    /**
     * Touch state shared by every cell. clickX and clickY are the raw down position; marginX is
     * the last raw X already applied to the margin.
     */
    private float clickX = 0;
    private float marginX = 0;
    private float clickY = 0;
    /**
     * sclL is this view's params, whose width is one week row. lclL is layoutWeek's params: a
     * leftMargin of 0 shows row 0, -width shows row 1 and -2*width shows row 2.
     */
    private LinearLayout.LayoutParams sclL, lclL;
    /**
     * Rows in display order: 0 is the previous week, 1 the visible week, 2 the next week.
     */
    private List<LinearLayout> weeks = new ArrayList<LinearLayout>();

    public DayOfWeekSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates layoutWeek, so it must run before loadWeeks. It sets this view's height to 110
     * scaled px with 20 left and 10 top margins. loadWeeks later replaces the MATCH_PARENT width.
     */
    public void initializeLayout() {
        layoutWeek = new LinearLayout(getContext());
        layoutWeek.setOrientation(HORIZONTAL);
        this.addView(layoutWeek);

        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.height = ScreenHelper.getScaled(110);
        params.setMargins(ScreenHelper.getScaled(20), ScreenHelper.getScaled(10), 0, 0);
        setLayoutParams(params);
    }

    public void setActivity(ScheduleMobileActivity activity) {
        this.activity = activity;
    }

    public void setCurrentDate(Date date) {
        currentDate = date;
    }

    /**
     * Needs the three rows from loadWeeks. For the NEXT and PREVIOUS directions the start week
     * comes from the existing rows' tags, and date is only the day loadDays highlights.
     * repaintDays then repaints that highlight against currentDate.
     */
    public void loadWeek(Date date, int direction) {
        //this new date will be the date selected but not the current date
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.setTime(date);

        Calendar calendar = Calendar.getInstance();
        switch (direction) {
            case NEW_WEEK:
                // Starts one week before date's Monday. Each loadDays call moves calendar forward
                // seven days, so the rows get consecutive weeks. For example, Wednesday 10 gives
                // Monday 8, start Monday 1, and rows 1–7, 8–14 and 15–21.
                calendar.setTime(getMonday(date));
                calendar.add(Calendar.DATE, -7);
                loadDays(weeks.get(0), calendar, newCalendar, false);
                loadDays(weeks.get(1), calendar, newCalendar, false);
                loadDays(weeks.get(2), calendar, newCalendar, false);

                layoutWeek.removeAllViews();
                layoutWeek.addView(weeks.get(0));
                layoutWeek.addView(weeks.get(1));
                layoutWeek.addView(weeks.get(2));
                break;
            case NEXT_WEEK:
                // The first cell tag of the last row is its Monday, and adding 7 gives the next
                // Monday. Row 0 is refilled with that week.
                calendar.setTime((Date) weeks.get(2).getChildAt(0).getTag());
                calendar.add(Calendar.DATE, 7);
                LinearLayout weekAux = weeks.get(0);
                loadDays(weekAux, calendar, newCalendar, false);

                // Moves the recycled row to the end of both layoutWeek and weeks so the two orders
                // stay equal.
                layoutWeek.removeView(weekAux);
                layoutWeek.addView(weekAux, 2);
                weeks.remove(weekAux);
                weeks.add(weekAux);
                repaintDays();
                break;
            case PREVIOUS_WEEK:
                // Mirrors NEXT_WEEK: the first row's Monday minus 7, and the last row is recycled
                // to the front.
                calendar.setTime((Date) weeks.get(0).getChildAt(0).getTag());
                calendar.add(Calendar.DATE, -7);
                weekAux = weeks.get(2);
                loadDays(weekAux, calendar, newCalendar, false);

                layoutWeek.removeView(weekAux);
                layoutWeek.addView(weekAux, 0);
                weeks.remove(weekAux);
                weeks.add(0, weekAux);
                repaintDays();
                break;
        }
    }

    /**
     * Builds and attaches the three rows, appending each one to weeks, then sizes the strip. Each
     * call adds three more entries to weeks.
     */
    public void loadWeeks(Date date) {
        //this new date will be the date selected but not the current date
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.setTime(date);
        Calendar calendar = Calendar.getInstance();
        // Same start as NEW_WEEK: the Monday one week before date's week.
        calendar.setTime(getMonday(date));
        calendar.add(Calendar.DATE, -7);

        // The three addDate calls share calendar, and loadDays moves it seven days per row, so the
        // rows hold three consecutive weeks.
        weeks.add(addDate(calendar, newCalendar));
        weeks.add(addDate(calendar, newCalendar));
        weeks.add(addDate(calendar, newCalendar));

        layoutWeek.removeAllViews();
        layoutWeek.addView(weeks.get(0));
        layoutWeek.addView(weeks.get(1));
        layoutWeek.addView(weeks.get(2));

        // One week's width is a cell's width plus its left and right margins, times seven. For
        // example, (142 + 4 + 4) * 7 = 1050.
        sclL = (LinearLayout.LayoutParams) getLayoutParams();
        LinearLayout.LayoutParams dayLayoutParams = (LinearLayout.LayoutParams) weeks.get(0).getChildAt(0).getLayoutParams();
        sclL.width = (dayLayoutParams.width + dayLayoutParams.rightMargin + dayLayoutParams.leftMargin) * 7;

        // Shifts the strip left by one week so the middle row is the one visible.
        lclL = (LinearLayout.LayoutParams) layoutWeek.getLayoutParams();
        lclL.leftMargin = -sclL.width;
    }

    /**
     * Inflates one week row, sizes its seven cells and their texts, then fills it from calendar's
     * Monday and attaches the touch listeners. calendar ends seven days later.
     */
    private LinearLayout addDate(Calendar calendar, Calendar selectedCalendar) {
        View weekView = View.inflate(this.getContext(), R.layout.item_week_schedule, null);
        weekView.setId(Utils.generateViewId());

        final LinearLayout day1L = (LinearLayout) weekView.findViewById(R.id.layD1);
        final TextView day1D = (TextView) weekView.findViewById(R.id.txtD1D);
        final TextView dayN = (TextView) weekView.findViewById(R.id.txtD1N);
        final TextView dayM = (TextView) weekView.findViewById(R.id.txtD1M);

        LinearLayout day2 = (LinearLayout) weekView.findViewById(R.id.layD2);
        TextView day2D = (TextView) weekView.findViewById(R.id.txtD2D);
        TextView day2N = (TextView) weekView.findViewById(R.id.txtD2N);
        TextView day2M = (TextView) weekView.findViewById(R.id.txtD2M);

        LinearLayout day3 = (LinearLayout) weekView.findViewById(R.id.layD3);
        TextView day3D = (TextView) weekView.findViewById(R.id.txtD3D);
        TextView day3N = (TextView) weekView.findViewById(R.id.txtD3N);
        TextView day3M = (TextView) weekView.findViewById(R.id.txtD3M);

        LinearLayout day4 = (LinearLayout) weekView.findViewById(R.id.layD4);
        TextView day4D = (TextView) weekView.findViewById(R.id.txtD4D);
        TextView day4N = (TextView) weekView.findViewById(R.id.txtD4N);
        TextView day4M = (TextView) weekView.findViewById(R.id.txtD4M);

        LinearLayout day5 = (LinearLayout) weekView.findViewById(R.id.layD5);
        TextView day5D = (TextView) weekView.findViewById(R.id.txtD5D);
        TextView day5N = (TextView) weekView.findViewById(R.id.txtD5N);
        TextView day5M = (TextView) weekView.findViewById(R.id.txtD5M);

        LinearLayout day6 = (LinearLayout) weekView.findViewById(R.id.layD6);
        TextView day6D = (TextView) weekView.findViewById(R.id.txtD6D);
        TextView day6N = (TextView) weekView.findViewById(R.id.txtD6N);
        TextView day6M = (TextView) weekView.findViewById(R.id.txtD6M);

        LinearLayout day7 = (LinearLayout) weekView.findViewById(R.id.layD7);
        TextView day7D = (TextView) weekView.findViewById(R.id.txtD7D);
        TextView day7N = (TextView) weekView.findViewById(R.id.txtD7N);
        TextView day7M = (TextView) weekView.findViewById(R.id.txtD7M);

        // Cell width is the screen width minus 80 scaled px, split seven ways with integer
        // division. For example, (1080 - 80) / 7 = 142. The same params object is set on all seven
        // cells.
        LinearLayout.LayoutParams dayL = (LinearLayout.LayoutParams) day1L.getLayoutParams();
        dayL.width = (ScreenHelper.screenWidth - ScreenHelper.getScaled(80)) / 7;
        dayL.height = ScreenHelper.getScaled(100);
        dayL.setMargins(ScreenHelper.getScaled(4), 0, ScreenHelper.getScaled(4), 0);

        day1L.setLayoutParams(dayL);
        day2.setLayoutParams(dayL);
        day3.setLayoutParams(dayL);
        day4.setLayoutParams(dayL);
        day5.setLayoutParams(dayL);
        day6.setLayoutParams(dayL);
        day7.setLayoutParams(dayL);

        // This single params object, with a 10 scaled px top margin, is given to all 21 text
        // views.
        LinearLayout.LayoutParams textL = (LinearLayout.LayoutParams) dayN.getLayoutParams();
        textL.setMargins(0, ScreenHelper.getScaled(10), 0, 0);

        dayN.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(35));
        day2N.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(35));
        day3N.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(35));
        day4N.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(35));
        day5N.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(35));
        day6N.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(35));
        day7N.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(35));

        day1D.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
        day2D.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
        day3D.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
        day4D.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
        day5D.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
        day6D.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
        day7D.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));

        dayM.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(10));
        day2M.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(10));
        day3M.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(10));
        day4M.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(10));
        day5M.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(10));
        day6M.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(10));
        day7M.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(10));

        dayN.setLayoutParams(textL);
        day2N.setLayoutParams(textL);
        day3N.setLayoutParams(textL);
        day4N.setLayoutParams(textL);
        day5N.setLayoutParams(textL);
        day6N.setLayoutParams(textL);
        day7N.setLayoutParams(textL);

        day1D.setLayoutParams(textL);
        day2D.setLayoutParams(textL);
        day3D.setLayoutParams(textL);
        day4D.setLayoutParams(textL);
        day5D.setLayoutParams(textL);
        day6D.setLayoutParams(textL);
        day7D.setLayoutParams(textL);

        dayM.setLayoutParams(textL);
        day2M.setLayoutParams(textL);
        day3M.setLayoutParams(textL);
        day4M.setLayoutParams(textL);
        day5M.setLayoutParams(textL);
        day6M.setLayoutParams(textL);
        day7M.setLayoutParams(textL);

        // Snaps to Monday before filling. The final true means only rows built here get touch
        // listeners; later refills pass false and keep the existing ones.
        calendar.setTime(getMonday(calendar.getTime()));
        LinearLayout week = (LinearLayout) weekView;
        loadDays(week, calendar, selectedCalendar, true);

        return week;
    }

    /**
     * Fills the row from the Monday of calendar and advances calendar one day per cell, ending
     * seven days later. Each cell's children must be the weekday label, the day number and the
     * dayM text, in that order. selectedCalendar is the date to highlight.
     */
    private void loadDays(LinearLayout week, Calendar calendar, Calendar selectedCalendar, boolean addListener) {
        // Disables motion-event splitting, so a second finger cannot drive another cell at the
        // same time. This matters because all cells share the touch fields.
        calendar.setTime(getMonday(calendar.getTime()));
        week.setMotionEventSplittingEnabled(false);
        for (int i = 0; i < week.getChildCount(); i++) {
            LinearLayout dayLayout = (LinearLayout) week.getChildAt(i);
            TextView day = (TextView) dayLayout.getChildAt(0);
            TextView dayN = (TextView) dayLayout.getChildAt(1);
            TextView dayM = (TextView) dayLayout.getChildAt(2);
            // prepareDay resets the colours, text and tag before paintDay applies the highlight.
            // In the other order, the highlight would be wiped.
            prepareDay(dayLayout, dayN, dayM, day, calendar, addListener);
            paintDay(dayLayout, dayN, dayM, day, calendar, selectedCalendar);
            calendar.add(Calendar.DATE, 1);
        }
    }

    /**
     * Resets a cell to the plain look, writes the day number and weekday abbreviation, and stores
     * the cell's date in its tag. The tag is read by loadWeek, repaintDays, the listener and
     * deselectDay. The dayM text is not set here.
     */
    private void prepareDay(final LinearLayout dayLayout, TextView dayN, TextView dayM, TextView day, Calendar calendar, boolean addListener) {
        dayN.setTextColor(Color.BLACK);
        day.setTextColor(Color.parseColor("#626262"));
        dayM.setTextColor(Color.parseColor("#626262"));
        setBKG(dayLayout, getResources().getDrawable(R.drawable.cal_btn_dia));
        // "%01d" writes the number with no padding, so 5 becomes "5".
        String dayText = String.format("%01d", calendar.get(Calendar.DAY_OF_MONTH));
        dayN.setText(dayText);

        String dayStr = treatDay(calendar.getTime());
        day.setText(dayStr);

        dayLayout.setTag(calendar.getTime());

        if (addListener) {
            dayLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, MotionEvent motionEvent) {
                    // Tap tolerance: a move of 10 scaled px or less on both axes counts as a tap,
                    // and anything more counts as a drag.
                    final int scrollRatio = ScreenHelper.getScaled(10);
                    // The colour repaint during a drag highlights currentDate, not the cell that
                    // was pressed.
                    final Calendar newCalendar = Calendar.getInstance();
                    newCalendar.setTime(currentDate);

                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // marginX starts at the down X, so the first move is measured from the
                            // touch point. The cell shows a pressed background until it is
                            // repainted.
                            clickX = motionEvent.getRawX();
                            marginX = clickX;
                            clickY = motionEvent.getRawY();
                            setBKG(view, getResources().getDrawable(R.drawable.cal_btn_dia_sel));
                            break;

                        // With no break, a cancel also runs the move handling that follows.
                        case MotionEvent.ACTION_CANCEL:
                            setBKG(view, getResources().getDrawable(R.drawable.cal_btn_dia));
                        case MotionEvent.ACTION_MOVE:
                            // repaint the day once the finger has left the tap tolerance
                            if (clickX >= (motionEvent.getRawX() + scrollRatio) || clickX <= (motionEvent.getRawX() - scrollRatio)
                                    || clickY >= (motionEvent.getRawY() + scrollRatio) || clickY <= (motionEvent.getRawY() - scrollRatio)) {
                                // Repaints the pressed cell from its own tagged date against
                                // currentDate.
                                LinearLayout dayLayout = (LinearLayout) view;
                                Calendar calendar1 = Calendar.getInstance();
                                calendar1.setTime((Date) view.getTag());
                                paintDay(dayLayout, (TextView) dayLayout.getChildAt(1), (TextView) dayLayout.getChildAt(0), (TextView) dayLayout.getChildAt(2), calendar1, newCalendar);
                            }
                            // A left drag follows the finger while the margin is above -2*width
                            // (last row showing). With width 1050, a move from x 500 to 450 turns
                            // -1050 into -1100.
                            if (marginX > motionEvent.getRawX() && lclL.leftMargin > sclL.width * -2) {
                                lclL.leftMargin += motionEvent.getRawX() - marginX;
                                layoutWeek.setLayoutParams(lclL);
                                marginX = motionEvent.getRawX();
                            } else if (marginX < motionEvent.getRawX() && lclL.leftMargin < 0) {
                                lclL.leftMargin += motionEvent.getRawX() - marginX;
                                layoutWeek.setLayoutParams(lclL);
                                marginX = motionEvent.getRawX();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // The row that holds the touched cell.
                            LinearLayout week = (LinearLayout) view.getParent();
                            // A tap means the release point lies within scrollRatio of the down
                            // point on both axes.
                            if (clickX < motionEvent.getRawX() + scrollRatio && clickX > motionEvent.getRawX() - scrollRatio
                                    && clickY < motionEvent.getRawY() + scrollRatio && clickY > motionEvent.getRawY() - scrollRatio) {
                                // Refills the tapped row with the tapped date highlighted.
                                Date date = (Date) view.getTag();
                                Calendar weekCalendar = Calendar.getInstance();
                                weekCalendar.setTime(date);
                                Calendar selectedCalendar = Calendar.getInstance();
                                selectedCalendar.setTime(date);
                                // loadDays moves weekCalendar, so the highlight uses its own
                                // selectedCalendar.
                                loadDays(week, weekCalendar, selectedCalendar, false);

                                // Repaints the cell at the same weekday position in the first and
                                // third rows against currentDate. It then asks the activity to
                                // load the tapped date.
                                LinearLayout fWeek = (LinearLayout) layoutWeek.getChildAt(0);
                                LinearLayout day1LW1 = (LinearLayout) fWeek.getChildAt(week.indexOfChild(view));
                                deselectDay(day1LW1);

                                fWeek = (LinearLayout) layoutWeek.getChildAt(2);
                                day1LW1 = (LinearLayout) fWeek.getChildAt(week.indexOfChild(view));
                                deselectDay(day1LW1);

                                activity.reloadSchedule(date, false);
                            }

                            // Swipe threshold is a quarter of a week. For example, 1050 / 4 = 262.
                            int scrollLimit = sclL.width / 4;
                            marginX = motionEvent.getRawX();
                            // A finger moved right past the threshold animates to margin 0
                            // (previous week). The start is the current offset: a +300 move gives
                            // 300 - 1050 = -750.
                            if ((clickX - marginX) < -scrollLimit) {
                                animateScroll(0, (marginX - clickX) - sclL.width, true);
                            } else if ((clickX - marginX) > scrollLimit) {
                                animateScroll(sclL.width * -2, -(clickX - marginX) - sclL.width, true);
                            } else {
                                animateScroll(-sclL.width, (marginX - clickX) - sclL.width, false);
                            }
                            break;
                        // Any other action restores the plain background.
                        default:
                            setBKG(view, getResources().getDrawable(R.drawable.cal_btn_dia));
                            break;
                    }
                    // Consuming every event keeps the rest of the gesture on this cell.
                    return true;
                }
            });
        }
    }

    /**
     * Repaints all cells of all three rows. Each cell's tag holds its own date, and the highlight
     * is currentDate.
     */
    private void repaintDays() {
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(currentDate);

        for (int i = 0; i < layoutWeek.getChildCount(); i++) {
            LinearLayout linearLayout = (LinearLayout) layoutWeek.getChildAt(i);
            for (int j = 0; j < linearLayout.getChildCount(); j++) {
                LinearLayout dayLayout = (LinearLayout) linearLayout.getChildAt(j);
                TextView day = (TextView) dayLayout.getChildAt(0);
                TextView dayN = (TextView) dayLayout.getChildAt(1);
                TextView dayM = (TextView) dayLayout.getChildAt(2);
                Date mondayDate = (Date) dayLayout.getTag();
                Calendar mondayCalendar = Calendar.getInstance();
                mondayCalendar.setTime(mondayDate);
                paintDay(dayLayout, dayN, dayM, day, mondayCalendar, currentCalendar);
            }
        }
    }

    /**
     * Priority order: the day in selectedCalendar, then today from the field currentCalendar, then a
     * closed day as reported by activity, then plain. activity must be set.
     */
    private void paintDay(LinearLayout dayLayout, TextView dayN, TextView dayM, TextView day, Calendar calendar, Calendar selectedCalendar) {
        // The highlight wins even over today. The today branch leaves the text colours as they
        // already are, while the other two branches set them.
        if (isSameDay(calendar, selectedCalendar)) {
            setBKG(dayLayout, getResources().getDrawable(R.drawable.cal_dia_sel));
            dayN.setTextColor(Color.WHITE);
            day.setTextColor(Color.WHITE);
            dayM.setTextColor(Color.WHITE);
        } else if (isSameDay(calendar, currentCalendar)) {
            setBKG(dayLayout, getResources().getDrawable(R.drawable.cal_dia_today));
        } else {
            // Days the activity reports closed get their own background; other days get the plain
            // one.
            if (activity.isCompanyClosed(calendar.getTime())) {
                setBKG(dayLayout, getResources().getDrawable(R.drawable.cal_dia_festa));
            } else {
                setBKG(dayLayout, getResources().getDrawable(R.drawable.cal_btn_dia));
            }
            dayN.setTextColor(Color.BLACK);
            day.setTextColor(Color.parseColor("#626262"));
            dayM.setTextColor(Color.parseColor("#626262"));
        }
    }

    /**
     * Animates layoutWeek's left margin from start to endPoint over 600 ms. If the end is the
     * first or last row, it recycles a row and resets the margin to -width so the same days stay
     * on screen. changeDay also reloads the schedule and re-highlights the day.
     */
    private void animateScroll(final int endPoint, final float start, final boolean changeDay) {
        animationFinished = false;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (!animationFinished) {
                    // Linear blend endPoint*t + start*(1-t), with each term truncated separately.
                    // With start -750, end 0 and t 0.5: 0 - (int)(375) = -375.
                    lclL.leftMargin = ((int) (endPoint * interpolatedTime)) - ((int) (start * (interpolatedTime - 1)));
                    layoutWeek.setLayoutParams(lclL);
                }

                // The final frame does the row swap once; animationFinished stops any repeat.
                if (interpolatedTime == 1 && !animationFinished) {
                    Calendar calendar = Calendar.getInstance();

                    // Both branches start from currentDate's moment.
                    if (changeDay)
                        calendar.setTime(currentDate);
                    else
                        calendar.setTime(new Date(currentDate.getTime()));
                    // Shows row 0, which after PREVIOUS_WEEK becomes index 1. Resetting the margin
                    // to -width therefore leaves the same week visible.
                    if (endPoint == 0) {
                        calendar.add(Calendar.DATE, -7);
                        loadWeek(calendar.getTime(), PREVIOUS_WEEK);
                        lclL.leftMargin = -sclL.width;
                        layoutWeek.setLayoutParams(lclL);
                    } else if (endPoint == (sclL.width * -2)) {
                        calendar.add(Calendar.DATE, 7);
                        loadWeek(calendar.getTime(), NEXT_WEEK);
                        lclL.leftMargin = -sclL.width;
                        layoutWeek.setLayoutParams(lclL);
                    }

                    // After a swipe, reloads the schedule for currentDate plus or minus 7 days. It
                    // then highlights currentDate's weekday in the new middle row, which is the
                    // same weekday as that date.
                    if (changeDay) {
                        activity.reloadSchedule(calendar.getTime(), false);
                        selectDay(weeks.get(1));
                    }
                    animationFinished = true;
                }
            }
        };
        // The animation runs for 600 ms.
        animation.setDuration(600);
        layoutWeek.startAnimation(animation);
    }

    /**
     * Compares only day, month and year, so times of day are ignored.
     */
    private boolean isSameDay(Calendar calendar, Calendar calendar2) {
        return calendar.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH) &&
                calendar.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
    }

    /**
     * setBackgroundDrawable is deprecated, so the warning is suppressed.
     */
    @SuppressWarnings("deprecation")
    private void setBKG(View view, Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }

    /**
     * Steps back one day at a time until Monday; a Monday is returned as is. For example, Sunday
     * 14 takes six steps to Monday 8. setTime replaces the whole moment, so the result keeps
     * date's time of day.
     */
    private Date getMonday(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        cal.setTime(date);
        while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            cal.add(Calendar.DATE, -1);
        }
        return cal.getTime();
    }

    /**
     * Highlights the cell in weekLayout at currentDate's weekday position, Monday 0 through Sunday
     * 6. It then repaints the cell at that position in layoutWeek's first and third rows, which
     * match weeks' order.
     */
    private void selectDay(LinearLayout weekLayout) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        LinearLayout dayLayout = null;

        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.MONDAY) {
            dayLayout = (LinearLayout) weekLayout.getChildAt(0);
        } else if (day == Calendar.TUESDAY) {
            dayLayout = (LinearLayout) weekLayout.getChildAt(1);
        } else if (day == Calendar.WEDNESDAY) {
            dayLayout = (LinearLayout) weekLayout.getChildAt(2);
        } else if (day == Calendar.THURSDAY) {
            dayLayout = (LinearLayout) weekLayout.getChildAt(3);
        } else if (day == Calendar.FRIDAY) {
            dayLayout = (LinearLayout) weekLayout.getChildAt(4);
        } else if (day == Calendar.SATURDAY) {
            dayLayout = (LinearLayout) weekLayout.getChildAt(5);
        } else if (day == Calendar.SUNDAY) {
            dayLayout = (LinearLayout) weekLayout.getChildAt(6);
        }

        if (dayLayout != null) {
            setBKG(dayLayout, getResources().getDrawable(R.drawable.cal_dia_sel));
            TextView dayD = (TextView) dayLayout.getChildAt(0);
            TextView dayN = (TextView) dayLayout.getChildAt(1);
            TextView dayM = (TextView) dayLayout.getChildAt(2);
            dayD.setTextColor(Color.WHITE);
            dayN.setTextColor(Color.WHITE);
            dayM.setTextColor(Color.WHITE);
        }

        LinearLayout fWeek = (LinearLayout) layoutWeek.getChildAt(0);
        LinearLayout dayLayoutAux = (LinearLayout) fWeek.getChildAt(weekLayout.indexOfChild(dayLayout));
        deselectDay(dayLayoutAux);

        fWeek = (LinearLayout) layoutWeek.getChildAt(2);
        dayLayoutAux = (LinearLayout) fWeek.getChildAt(weekLayout.indexOfChild(dayLayout));
        deselectDay(dayLayoutAux);
    }

    /**
     * Takes one day cell and repaints it.
     */
    private void deselectDay(LinearLayout weekLayout) {
        Calendar dayCalendar = Calendar.getInstance();
        dayCalendar.setTime((Date) weekLayout.getTag());
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(currentDate);

        // The field this.currentCalendar, not the local one, decides today. Today gets only its
        // background; any other day is repainted against currentDate.
        if (isSameDay(this.currentCalendar, dayCalendar)) {
            setBKG(weekLayout, getResources().getDrawable(R.drawable.cal_dia_today));
        } else {
            paintDay(weekLayout, (TextView) weekLayout.getChildAt(1), (TextView) weekLayout.getChildAt(0), (TextView) weekLayout.getChildAt(2), dayCalendar, currentCalendar);
        }
    }

    /**
     * Maps the Calendar weekday to an index from Monday 0 to Sunday 6 (Wednesday gives 2). It
     * returns the first three letters of DateUtils' name for that index, in upper case. substring
     * throws if the name is shorter than three characters.
     */
    private String treatDay(Date date) {
        Calendar currCalendar = Calendar.getInstance();
        currCalendar.setTime(date);

        int day = 0;
        int dayOfWeek = currCalendar.get(Calendar.DAY_OF_WEEK);

        if (dayOfWeek == Calendar.MONDAY) {
            day = 0;
        } else if (dayOfWeek == Calendar.TUESDAY) {
            day = 1;
        } else if (dayOfWeek == Calendar.WEDNESDAY) {
            day = 2;
        } else if (dayOfWeek == Calendar.THURSDAY) {
            day = 3;
        } else if (dayOfWeek == Calendar.FRIDAY) {
            day = 4;
        } else if (dayOfWeek == Calendar.SATURDAY) {
            day = 5;
        } else if (dayOfWeek == Calendar.SUNDAY) {
            day = 6;
        }

        return DateUtils.getDayOfWeekStr(day).substring(0, 3).toUpperCase();
    }

    /**
     * Calendar months run from 0, so adding 1 gives 1–12 for getMonthStr; March gives 3. The name
     * is upper-cased and cut to three letters if longer.
     */
    private String treatMonth(Date date) {
        int month = 0;
        Calendar currCalendar = Calendar.getInstance();
        currCalendar.setTime(date);
        month = currCalendar.get(Calendar.MONTH) + 1;
        String currMonth = DateUtils.getMonthStr(month).toUpperCase();
        if (currMonth.length() > 3)
            currMonth = currMonth.substring(0, 3);
        return currMonth;
    }
}
