/*
 * Holds one day in a Calendar and shows it as a long localized date under a caption. A tap on the
 * date opens a DatePickerDialog seeded with the held day. Picking a day stores it, redraws the
 * text through refresh(), and then passes getDate() to the listener registered with
 * setOnDateChangedListener.
 */
package icg.android.reports.comprobanteDiario;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/** The day of the voucher: touching the date opens a calendar; the listener hears the new day. */
public class ComprobanteDiarioFilterPanel extends LinearLayout {

	public interface OnDateChangedListener {
		void onDateChanged(Date date);
	}

	private final TextView dateView;
	/**
	 * Starts at the current moment. set(year, month, day) changes only the date fields, so
	 * getDate() keeps the time of day the panel was created with.
	 */
	private final Calendar date = Calendar.getInstance();
	private OnDateChangedListener listener;

	public ComprobanteDiarioFilterPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFF4F4F4);
		int padding = ScreenHelper.getScaled(25);
		setPadding(padding, padding, padding, padding);

		TextView label = new TextView(context);
		label.setText(MsgCloud.getMessage("Date"));
		label.setTextColor(0xFF585858);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
		addView(label);

		dateView = new TextView(context);
		dateView.setTextColor(0xFF333333);
		dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(30));
		dateView.setGravity(Gravity.CENTER_VERTICAL);
		dateView.setPadding(0, ScreenHelper.getScaled(10), 0, ScreenHelper.getScaled(10));
		// A new dialog is built on each tap from the current Calendar fields, so it reopens on the
		// last picked day. The month is zero-based on both sides and passes through unchanged.
		dateView.setOnClickListener(v -> new DatePickerDialog(getContext(), (picker, year, month, day) -> {
			date.set(year, month, day);
			refresh();
			// The listener is optional; the text is refreshed even when none is set.
			if (listener != null)
				listener.onDateChanged(getDate());
		}, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show());
		addView(dateView);
		// Fills the date text once, so the panel shows today before any pick.
		refresh();
	}

	private void refresh() {
		dateView.setText(DateFormat.getDateInstance(DateFormat.LONG).format(date.getTime()));
	}

	public void setOnDateChangedListener(OnDateChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Calendar.getTime() returns a new Date, so a caller changing it does not move the panel's
	 * day.
	 */
	public Date getDate() {
		return date.getTime();
	}

	/** Places the panel in its parent RelativeLayout. */
	public void setBounds(int left, int top, int width, int height) {
		// Width and height become fixed sizes, and left and top become margins from the parent's
		// top-left corner.
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(width, height);
		params.leftMargin = left;
		params.topMargin = top;
		setLayoutParams(params);
	}
}
