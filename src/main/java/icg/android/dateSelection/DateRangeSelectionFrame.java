/*
 * Keeps a start and an end date, both at local midnight, and shows them as tappable fields under a
 * title. Tapping a field opens the platform date picker seeded with that date; the chosen day
 * replaces it and pulls the other date along when the two would cross. setRangeMode hides the end
 * field and makes getEndDate answer with the start.
 */
package icg.android.dateSelection;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The body of DateRangeSelectionActivity for small screens: the start date and, in range mode,
 * the end date, each changed with the date picker. The end date never falls before the start.
 */
public class DateRangeSelectionFrame extends LinearLayout {

	private final TextView titleView;
	private final TextView startDateView;
	private final TextView endDateView;
	/**
	 * Both begin as today at midnight; pickDate keeps startDate on or before endDate.
	 */
	private Date startDate;
	private Date endDate;
	private boolean isRangeMode = true;

	public DateRangeSelectionFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFF2F2F2);
		int padding = ScreenHelper.getScaled(40);
		setPadding(padding, padding, padding, padding);

		startDate = getDayStart(new Date());
		endDate = startDate;

		titleView = new TextView(context);
		titleView.setTextColor(0xFF444444);
		titleView.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(40));
		addView(titleView);

		startDateView = createDateField(context, true);
		endDateView = createDateField(context, false);
		// refresh writes into both fields, so it can only run once both have been built.
		refresh();
	}

	/**
	 * Fields are added in call order, so the start field sits above the end field; each is full
	 * width and 110 scaled pixels tall, and a tap opens the picker for its own date.
	 */
	private TextView createDateField(Context context, boolean isStart) {
		TextView view = new TextView(context);
		view.setTextColor(Color.BLACK);
		view.setTypeface(CustomTypeFace.getSegoeTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(36));
		view.setGravity(Gravity.CENTER_VERTICAL);
		int padding = ScreenHelper.getScaled(20);
		view.setPadding(padding, 0, padding, 0);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setStroke(1, 0xFFCCCCCC);
		view.setBackground(background);
		view.setOnClickListener(v -> pickDate(isStart));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(110));
		params.topMargin = ScreenHelper.getScaled(30);
		addView(view, params);
		return view;
	}

	public void setTitle(String title) {
		titleView.setText(title == null ? "" : title);
	}

	public void setRangeMode(boolean isRangeMode) {
		this.isRangeMode = isRangeMode;
		endDateView.setVisibility(isRangeMode ? View.VISIBLE : View.GONE);
		refresh();
	}

	public Date getStartDate() {
		return startDate;
	}

	/** The end date, or the start date when a single date is asked for. */
	public Date getEndDate() {
		return isRangeMode ? endDate : startDate;
	}

	private void pickDate(boolean isStart) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(isStart ? startDate : endDate);
		new DatePickerDialog(getContext(), (picker, year, month, day) -> {
			Calendar picked = Calendar.getInstance();
			// clear drops the current time of day before the picked day is set, so the new date is
			// at midnight; the picker's month is zero-based, as Calendar expects.
			picked.clear();
			picked.set(year, month, day);
			// Keeps start no later than end: with 10 to 12 March chosen, picking 15 March as the
			// start moves the end to 15 March too, and picking 8 March as the end moves the start
			// back to 8 March.
			if (isStart) {
				startDate = picked.getTime();
				if (endDate.before(startDate))
					endDate = startDate;
			} else {
				endDate = picked.getTime();
				if (endDate.before(startDate))
					startDate = endDate;
			}
			refresh();
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void refresh() {
		DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
		// Outside range mode only the bare start date is shown, without the StartDate label.
		if (isRangeMode) {
			startDateView.setText(MsgCloud.getMessage("StartDate") + ":  " + format.format(startDate));
			endDateView.setText(MsgCloud.getMessage("EndDate") + ":  " + format.format(endDate));
		} else
			startDateView.setText(format.format(startDate));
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
}
