package icg.android.controls.calendarView.bigCalendar;

import icg.tpv.entities.bookingPortalRestWS.BookingCalendarInfoDateRange;

import java.util.Date;
import java.util.Map;

/** Events of the big month calendar of the reservations. */
public interface OnBigMonthCalendarListener {

	/** Another month is shown (month from 1 to 12). */
	void onMonthCalendarMonthChanged(int newMonthYear, int newMonthMonth);

	/** A day was touched. */
	void onMonthCalendarDateSelected(Date date);

	/** The extra shifts mark of a day was touched; the map has the day's extra shifts by id. */
	void onExtraShiftSelected(Date date, Map<Integer, BookingCalendarInfoDateRange.Shift> shiftsPerDay);
}
