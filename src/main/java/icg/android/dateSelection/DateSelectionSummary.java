/*
 * Builds a vertical side panel in code: a title, one or two date lines, a clickable hour line that
 * stays hidden until asked for, and five mode buttons. The buttons share currentMode. Clicking a
 * button selects its mode, and clicking the selected button returns to MODE_RANGE; the listener
 * then receives the new mode. setDates, setHour and setTitle only rewrite text, while
 * setModesVisible and setHourVisible only switch views between VISIBLE and GONE.
 */
package icg.android.dateSelection;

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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The side panel of DateSelectionActivity: the title, the chosen dates (and hour), and the buttons
 * that pick a whole day, week, month, quarter or year at once.
 */
public class DateSelectionSummary extends LinearLayout {

	/** Selection modes, as YearCalendar numbers them. */
	public static final int MODE_RANGE = 0;
	/**
	 * Each of these values is stored as its button's tag and compared with currentMode in
	 * refreshButton.
	 */
	public static final int MODE_DAY = 1;
	public static final int MODE_WEEK = 2;
	public static final int MODE_MONTH = 3;
	public static final int MODE_QUARTER = 4;
	public static final int MODE_YEAR = 5;

	/**
	 * onSelectionModeChanged is called after a click has already updated currentMode and the
	 * highlight, so it receives the mode now shown.
	 */
	public interface OnDateSelectionSummaryListener {
		void onSelectionModeChanged(int mode);

		void onHourClicked();
	}

	private static final int BUTTON_COLOR = 0xFF5C6367;
	private static final int BUTTON_SELECTED_COLOR = 0xFF70A965;

	private final TextView titleView;
	private final TextView startDateView;
	private final TextView endDateView;
	private final TextView hourView;
	/**
	 * Buttons are added in the order addModeButton is called, Day to Year, and setModesVisible
	 * maps its flags to them by that index.
	 */
	private final List<TextView> modeButtons = new ArrayList<>();
	private OnDateSelectionSummaryListener listener;
	/**
	 * Starts at MODE_RANGE (0), which matches no button tag, so no button is highlighted until a
	 * mode is chosen.
	 */
	private int currentMode = MODE_RANGE;

	public DateSelectionSummary(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFF3A3B3C);
		int padding = ScreenHelper.getScaled(20);
		setPadding(padding, padding, padding, padding);

		titleView = createText(context, 28, CustomTypeFace.getSegoeLightTypeface());
		startDateView = createText(context, 24, CustomTypeFace.getSegoeTypeface());
		endDateView = createText(context, 24, CustomTypeFace.getSegoeTypeface());
		hourView = createText(context, 24, CustomTypeFace.getSegoeTypeface());
		// Stays hidden until setHourVisible(true) is called; setHour alone does not show it.
		hourView.setVisibility(View.GONE);
		hourView.setOnClickListener(v -> {
			if (listener != null)
				listener.onHourClicked();
		});

		addView(titleView);
		addView(startDateView);
		addView(endDateView);
		addView(hourView);

		// The order of these calls fixes each button's index in modeButtons.
		addModeButton(context, MODE_DAY, MsgCloud.getMessage("Day"));
		addModeButton(context, MODE_WEEK, MsgCloud.getMessage("Week"));
		addModeButton(context, MODE_MONTH, MsgCloud.getMessage("Month"));
		addModeButton(context, MODE_QUARTER, MsgCloud.getMessage("Quarter"));
		addModeButton(context, MODE_YEAR, MsgCloud.getMessage("Year"));
	}

	private TextView createText(Context context, int size, android.graphics.Typeface typeface) {
		TextView view = new TextView(context);
		view.setTextColor(Color.WHITE);
		view.setTypeface(typeface);
		// The size is already scaled to pixels by ScreenHelper, so the unit is COMPLEX_UNIT_PX
		// rather than sp.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		view.setPadding(0, ScreenHelper.getScaled(8), 0, ScreenHelper.getScaled(8));
		return view;
	}

	private void addModeButton(Context context, int mode, String caption) {
		TextView button = createText(context, 22, CustomTypeFace.getSegoeTypeface());
		button.setText(caption);
		button.setGravity(Gravity.CENTER);
		button.setTag(mode);
		button.setOnClickListener(v -> {
			// Toggle rule: clicking Week while Week is selected goes back to MODE_RANGE; clicking
			// Week while Month is selected switches to Week.
			setSelectionMode(currentMode == mode ? MODE_RANGE : mode);
			if (listener != null)
				listener.onSelectionModeChanged(currentMode);
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(55));
		params.topMargin = ScreenHelper.getScaled(10);
		addView(button, params);
		modeButtons.add(button);
		// Paints the new button against the current mode so it starts with the right color.
		refreshButton(button);
	}

	private void refreshButton(TextView button) {
		// A fresh drawable on each refresh, so no two buttons share one background object.
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(ScreenHelper.getScaled(4));
		// The tag is the boxed mode set in addModeButton, and the cast unboxes it so the
		// comparison is by value.
		background.setColor((Integer) button.getTag() == currentMode ? BUTTON_SELECTED_COLOR : BUTTON_COLOR);
		button.setBackground(background);
	}

	public void setOnDateSelectionSummaryListener(OnDateSelectionSummaryListener listener) {
		this.listener = listener;
	}

	public void setTitle(String title) {
		titleView.setText(title == null ? "" : title);
	}

	/** Shows only the mode buttons the caller allows. */
	public void setModesVisible(boolean day, boolean week, boolean month, boolean quarter, boolean year) {
		// Flag i goes to the i-th button added; there are five flags for five buttons, so the
		// indexes line up.
		boolean[] visible = { day, week, month, quarter, year };
		for (int i = 0; i < modeButtons.size(); i++)
			modeButtons.get(i).setVisibility(visible[i] ? View.VISIBLE : View.GONE);
	}

	public void setSelectionMode(int mode) {
		// Repaints every button but does not notify the listener; only a button click does.
		currentMode = mode;
		for (TextView button : modeButtons)
			refreshButton(button);
	}

	public void setHourVisible(boolean visible) {
		hourView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setHour(int hour, int minute) {
		// Both parts are padded to two digits, so hour 9 and minute 5 show as 09:05 after the Hour
		// caption.
		hourView.setText(MsgCloud.getMessage("Hour") + ":  " + String.format("%02d:%02d", hour, minute));
	}

	/** endDate null: a single date. */
	public void setDates(Date startDate, Date endDate) {
		// Medium date style in the device's default locale.
		DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
		// The single-date form shows the bare date with no caption and hides the end line.
		if (endDate == null) {
			startDateView.setText(startDate == null ? "" : format.format(startDate));
			endDateView.setVisibility(View.GONE);
		} else {
			// A null start date leaves only the caption; the end date is non-null in this branch.
			startDateView.setText(MsgCloud.getMessage("StartDate") + ":  " + (startDate == null ? "" : format.format(startDate)));
			endDateView.setText(MsgCloud.getMessage("EndDate") + ":  " + format.format(endDate));
			endDateView.setVisibility(View.VISIBLE);
		}
	}
}
