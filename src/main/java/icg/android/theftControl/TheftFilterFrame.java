/*
 * A horizontal bar with a previous arrow, the day's label and a next arrow, used to pick the day
 * shown on the alarms screen. Each arrow moves the kept Calendar by one day, relabels it and asks
 * the activity given to setActivity to refreshAlarms. The activity reads the chosen day back with
 * getDay.
 */
package icg.android.theftControl;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The day whose alarms are shown, with the arrows to the day before and after; today first. */
public class TheftFilterFrame extends LinearLayout {

	private TheftControlActivity activity;
	/**
	 * Starts at the current moment, time of day included; getDay returns that instant, and
	 * TheftControlManager.getAlarms truncates it to midnight itself.
	 */
	private final Calendar day = Calendar.getInstance();
	private final TextView dayView;

	public TheftFilterFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0xFFEEEEEE);
		TextView previous = createText("<");
		previous.setOnClickListener(v -> step(-1));
		addView(previous, new LinearLayout.LayoutParams(ScreenHelper.getScaled(80), ViewGroup.LayoutParams.WRAP_CONTENT));
		dayView = createText("");
		addView(dayView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		TextView next = createText(">");
		next.setOnClickListener(v -> step(1));
		addView(next, new LinearLayout.LayoutParams(ScreenHelper.getScaled(80), ViewGroup.LayoutParams.WRAP_CONTENT));
		// Fills the label at once, so it shows today before any arrow is touched.
		showDay();
	}

	private TextView createText(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(0xFF333333);
		view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(30));
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, ScreenHelper.getScaled(10), 0, ScreenHelper.getScaled(10));
		return view;
	}

	public void setActivity(TheftControlActivity activity) {
		this.activity = activity;
	}

	public Date getDay() {
		return day.getTime();
	}

	/**
	 * Calendar carries over months and years, so one day after 31/12 gives 01/01 of the next year.
	 * Without an activity, only the label changes.
	 */
	private void step(int days) {
		day.add(Calendar.DAY_OF_MONTH, days);
		showDay();
		if (activity != null)
			activity.refreshAlarms();
	}

	private void showDay() {
		// The abbreviated day name follows the device locale.
		dayView.setText(new SimpleDateFormat("EEE dd/MM/yyyy", Locale.getDefault()).format(day.getTime()));
	}
}
