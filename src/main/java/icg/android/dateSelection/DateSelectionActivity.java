/*
 * Lets the user pick one date or a range on a multi-month calendar beside a summary panel with
 * quick selection buttons and an optional time. onCreate reads the extras, sizes the summary and
 * the calendar to the screen and wires both to this activity. The calendar reports picks through
 * onRangeSelected, which stores the start and end dates, while the summary reports button presses
 * and time taps. accept builds the result from the stored dates and the stored hour and minute.
 */
package icg.android.dateSelection;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.calendarView.MonthCalendarView;
import icg.android.controls.calendarView.OnDateChangedListener;
import icg.android.start.databinding.DateselectionBinding;
import icg.cloud.messages.MsgCloud;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date or a range of dates on a calendar of months.
 * Extras: rangeMode (default true), title, isHorizontal (landscape), showDay, showWeek, showMonth,
 * showQuarter, showYear (the quick selection buttons, shown by default), showHourSelection (a time
 * is chosen too).
 * Accept returns RESULT_OK with "startDate" and "endDate" as milliseconds; a single date comes in
 * both, with the chosen hour when showHourSelection is set.
 */
@AndroidEntryPoint
public class DateSelectionActivity extends Hilt_DateSelectionActivity implements OnMenuSelectedListener, OnDateChangedListener,
		DateSelectionSummary.OnDateSelectionSummaryListener {

	private DateselectionBinding layout;
	private boolean isRangeMode;
	private boolean showHourSelection;
	private Date startDate, endDate;
	/**
	 * The time applied to the start date on accept when a time is asked for; it begins at the
	 * current time.
	 */
	private int hour, minute;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras == null)
			extras = new Bundle();

		if (extras.getBoolean("isHorizontal", false))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		layout = DateselectionBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());

		isRangeMode = extras.getBoolean("rangeMode", true);
		showHourSelection = extras.getBoolean("showHourSelection", false);
		String title = extras.getString("title");
		if (title == null || title.isEmpty())
			title = MsgCloud.getMessage("SelectDate");

		layout.mainMenu.setAcceptCancelStyle();
		layout.mainMenu.setTitle(title);
		layout.mainMenu.setOnMenuSelectedListener(this);

		Calendar now = Calendar.getInstance();
		hour = now.get(Calendar.HOUR_OF_DAY);
		minute = now.get(Calendar.MINUTE);

		layout.summary.setTitle(title);
		layout.summary.setOnDateSelectionSummaryListener(this);
		// The week, month, quarter and year buttons are offered only in range mode; the day button
		// depends on its own extra alone.
		layout.summary.setModesVisible(extras.getBoolean("showDay", true),
				isRangeMode && extras.getBoolean("showWeek", true),
				isRangeMode && extras.getBoolean("showMonth", true),
				isRangeMode && extras.getBoolean("showQuarter", true),
				isRangeMode && extras.getBoolean("showYear", true));
		layout.summary.setHourVisible(showHourSelection);
		layout.summary.setHour(hour, minute);

		layout.yearSelector.setVisibility(View.GONE);

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(layout.mainMenu);
		int menuHeight = layout.mainMenu.isDoubleMenuMode ? MainMenu.VERTICAL_MODE_HEIGHT : MainMenu.MENU_HEIGHT;
		int summaryWidth = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(330) : ScreenHelper.screenWidth;
		// In portrait the summary sits above the calendar, as tall as its title, dates and mode buttons.
		layout.summary.measure(View.MeasureSpec.makeMeasureSpec(summaryWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Measuring with an exact width and an unspecified height yields the summary's natural
		// height; in landscape that measurement is unused and the summary fills the whole height
		// below the menu.
		int summaryHeight = ScreenHelper.isHorizontal ? ScreenHelper.screenHeight - menuHeight : layout.summary.getMeasuredHeight();

		RelativeLayout.LayoutParams summaryParams = (RelativeLayout.LayoutParams) layout.summary.getLayoutParams();
		summaryParams.width = summaryWidth;
		summaryParams.height = summaryHeight;
		summaryParams.setMargins(0, menuHeight, 0, 0);
		layout.summary.setLayoutParams(summaryParams);

		layout.yearCalendar.setConfiguration(configuration);
		if (ScreenHelper.isMobileScreen())
			layout.yearCalendar.setMobileStyle();
		// The calendar starts right of the summary in landscape and below it in portrait, with a
		// 20 scaled pixel gap on the left in portrait.
		int calendarLeft = ScreenHelper.isHorizontal ? summaryWidth + ScreenHelper.getScaled(20) : ScreenHelper.getScaled(20);
		int calendarTop = ScreenHelper.isHorizontal ? menuHeight : menuHeight + summaryHeight;
		// Months are spaced as the calendar spaces them: their width plus 10 pixels.
		int monthWidth = MonthCalendarView.WIDTH + 10;
		int monthHeight = MonthCalendarView.HEIGHT;
		// As many whole months as fit across the remaining width, held between 1 and 4; rows fill
		// the remaining height with at least one, so even a narrow or short screen shows one
		// month.
		int columns = Math.max(1, Math.min(4, (ScreenHelper.screenWidth - calendarLeft) / monthWidth));
		int rows = Math.max(1, (ScreenHelper.screenHeight - calendarTop) / monthHeight);
		RelativeLayout.LayoutParams calendarParams = (RelativeLayout.LayoutParams) layout.yearCalendar.getLayoutParams();
		calendarParams.setMargins(calendarLeft, calendarTop, 0, 0);
		layout.yearCalendar.setLayoutParams(calendarParams);
		layout.yearCalendar.setDimensions(columns, rows);
		layout.yearCalendar.setRangeMode(isRangeMode);
		layout.yearCalendar.setCurrentSelectionMode(isRangeMode ? DateSelectionSummary.MODE_RANGE : DateSelectionSummary.MODE_DAY);
		layout.yearCalendar.setOnDateChangedListener(this);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		switch (option) {
			case MainMenu.ACCEPT:
				accept();
				break;
			case MainMenu.CANCEL:
			case MainMenu.CLOSE:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
		}
	}

	private void accept() {
		// In range mode Accept does nothing until a range has been picked; a single date defaults
		// to today.
		if (startDate == null) {
			if (isRangeMode)
				return;
			startDate = getDayStart(new Date());
		}
		Date start = startDate;
		Date end = endDate == null ? startDate : endDate;
		// Only the start gets the chosen time. A range end stays at midnight, while a single date
		// copies the timed start, so 5 May at 14:30 is returned as both start and end. Seconds
		// stay zero because the stored start is a day start.
		if (showHourSelection) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(start);
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			start = calendar.getTime();
			if (!isRangeMode)
				end = start;
		}
		Intent data = new Intent();
		data.putExtra("startDate", start.getTime());
		data.putExtra("endDate", end.getTime());
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	private static Date getDayStart(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	@Override
	public void onYearChanged(int oldYear, int newYear) {
		layout.yearCalendar.refreshRange();
	}

	@Override
	public void onRangeSelected(Date startDate, Date endDate) {
		// Both ends are cut to local midnight; outside range mode the summary is given no end
		// date.
		this.startDate = getDayStart(startDate);
		this.endDate = getDayStart(endDate);
		layout.summary.setDates(this.startDate, isRangeMode ? this.endDate : null);
	}

	/** A quick selection button: the day, week, month, quarter or year of the date chosen, today at first. */
	@Override
	public void onSelectionModeChanged(int mode) {
		layout.yearCalendar.setCurrentSelectionMode(mode);
		if (mode == DateSelectionSummary.MODE_RANGE)
			return;
		Calendar start = Calendar.getInstance();
		// Uses the stored start, or today when nothing has been picked yet; end begins as a copy
		// and each case resets it from the adjusted start.
		start.setTime(startDate == null ? getDayStart(new Date()) : startDate);
		Calendar end = (Calendar) start.clone();
		switch (mode) {
			case DateSelectionSummary.MODE_WEEK:
				// Steps back at most six days to the calendar's first weekday; the end is six days
				// later, giving a seven-day week.
				while (start.get(Calendar.DAY_OF_WEEK) != layout.yearCalendar.getFirstDayOfWeek())
					start.add(Calendar.DAY_OF_MONTH, -1);
				end.setTime(start.getTime());
				end.add(Calendar.DAY_OF_MONTH, 6);
				break;
			case DateSelectionSummary.MODE_MONTH:
				// The last day is found by moving one month on and one day back: any date in
				// February 2024 gives 1 to 29 February.
				start.set(Calendar.DAY_OF_MONTH, 1);
				end.setTime(start.getTime());
				end.add(Calendar.MONTH, 1);
				end.add(Calendar.DAY_OF_MONTH, -1);
				break;
			case DateSelectionSummary.MODE_QUARTER:
				// Integer division snaps the month to the first of its quarter: August (7) becomes
				// 7 / 3 * 3 = 6, July, so the range runs from 1 July to 30 September.
				start.set(Calendar.MONTH, start.get(Calendar.MONTH) / 3 * 3);
				start.set(Calendar.DAY_OF_MONTH, 1);
				end.setTime(start.getTime());
				end.add(Calendar.MONTH, 3);
				end.add(Calendar.DAY_OF_MONTH, -1);
				break;
			case DateSelectionSummary.MODE_YEAR:
				// Day of year 1 is 1 January; one year on, minus a day, is 31 December.
				start.set(Calendar.DAY_OF_YEAR, 1);
				end.setTime(start.getTime());
				end.add(Calendar.YEAR, 1);
				end.add(Calendar.DAY_OF_MONTH, -1);
				break;
			// Day mode and any unlisted mode select just the start day.
			default:
				break;
		}
		layout.yearCalendar.setSelectedRange(start.getTime(), end.getTime());
	}

	@Override
	public void onHourClicked() {
		// The picker opens at the stored time and follows the device's 12 or 24 hour setting; the
		// chosen time is only stored and shown here, and is applied to the date in accept.
		new TimePickerDialog(this, (view, hourOfDay, minuteOfHour) -> {
			hour = hourOfDay;
			minute = minuteOfHour;
			layout.summary.setHour(hour, minute);
		}, hour, minute, DateFormat.is24HourFormat(this)).show();
	}
}
