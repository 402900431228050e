/*
 * Holds a single heading over a white background; setWeek sets the heading from a week's first
 * day, and the week view fills the space below it.
 */
package icg.android.schedule;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * The area of the schedule screen under its menu. Its first child is the heading with the week
 * shown; the week view places its table under it.
 */
public class ScheduleInputFrame extends RelativeLayout {

    private final TextView heading;

    public ScheduleInputFrame(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);

        heading = new TextView(context);
        heading.setGravity(Gravity.CENTER);
        heading.setTypeface(CustomTypeFace.getPoppinsMediumTypeFace());
        heading.setTextColor(0xFF585858);
        heading.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
        // The heading spans the full width and is a fixed 50 scaled pixels high; setMinimumHeight
        // keeps that same floor if the layout height is changed.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(50));
        heading.setLayoutParams(params);
        heading.setMinimumHeight(ScreenHelper.getScaled(50));
        addView(heading);
    }

    /** Shows the seven days from firstDay, as "5 - 11 March 2024". */
    public void setWeek(Date firstDay) {
        Calendar first = Calendar.getInstance();
        first.setTime(firstDay);
        // The clone leaves the first day unchanged while last moves six days ahead, to the seventh
        // day of the week.
        Calendar last = (Calendar) first.clone();
        last.add(Calendar.DATE, 6);
        // The first month is named only when the week crosses months, and the year is taken only
        // from the last day; MONTH is zero-based, hence the +1. For 29 December 2025, the last day
        // is 4 January 2026, so both months appear, with the year 2026 alone.
        String caption = first.get(Calendar.DAY_OF_MONTH) + (first.get(Calendar.MONTH) != last.get(Calendar.MONTH) ? " " + DateUtils.getMonthStr(first.get(Calendar.MONTH) + 1) : "")
                + " - " + last.get(Calendar.DAY_OF_MONTH) + " " + DateUtils.getMonthStr(last.get(Calendar.MONTH) + 1) + " " + last.get(Calendar.YEAR);
        heading.setText(caption);
    }
}
