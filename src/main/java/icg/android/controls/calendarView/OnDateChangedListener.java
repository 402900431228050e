package icg.android.controls.calendarView;

import java.util.Date;

/** Events of the year calendar and the year selector. */
public interface OnDateChangedListener {

	/** The last year shown changed. */
	void onYearChanged(int oldYear, int newYear);

	/** Days were selected: from startDate to endDate (the same date for one day). */
	void onRangeSelected(Date startDate, Date endDate);
}
