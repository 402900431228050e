/*
 * DialogFragment that lets the user pick an hour and a minute. The fields hourOfDay and minute
 * hold the time in 24-hour form; they start at the current time and setCurrentTime can change
 * them. onCreateView reads the device's clock format, lays out the views with arrange and fills
 * the wheels through showTime. accept converts the wheels back to an hour from 0 to 23, closes the
 * dialog and then calls the listener. show ignores repeated calls while the dialog is added.
 */
package icg.android.controls.timePicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import icg.android.controls.ScreenHelper;
import icg.android.start.databinding.TimePickerBinding;
import icg.cloud.messages.MsgCloud;

import java.util.Calendar;

/**
 * A dialog to pick a time: hour and minute wheels (with an AM / PM switch when the device uses
 * the 12-hour clock), and accept and cancel buttons. Accepting reports the time to the listener
 * as an hour of day from 0 to 23.
 */
public class TimePickerDialog extends DialogFragment {

	private OnTimePickerDialogListener listener;
	private TimePickerBinding binding;
	/**
	 * The time shown when the dialog opens and, after accept, the accepted time.
	 */
	private int hourOfDay, minute;
	/**
	 * Read from the device each time the view is created; it decides the hour wheel's range and
	 * the conversions in showTime and accept.
	 */
	private boolean is24Hour = true;

	public TimePickerDialog() {
		Calendar now = Calendar.getInstance();
		hourOfDay = now.get(Calendar.HOUR_OF_DAY);
		minute = now.get(Calendar.MINUTE);
	}

	public void setOnTimePickerDialogListener(OnTimePickerDialogListener listener) {
		this.listener = listener;
	}

	/** The time the wheels show when the dialog opens. */
	public void setCurrentTime(Calendar time) {
		if (time == null)
			return;
		hourOfDay = time.get(Calendar.HOUR_OF_DAY);
		minute = time.get(Calendar.MINUTE);
		// Before the view exists the time is only stored, and onCreateView shows it later.
		if (binding != null)
			showTime();
	}

	/** True from show until the dialog is closed, so callers do not open it twice. */
	public boolean isAlreadyShowing() {
		// isAdded covers the time between show and the dialog's window appearing.
		return isAdded() || (getDialog() != null && getDialog().isShowing());
	}

	@Override
	public void show(@NonNull FragmentManager manager, String tag) {
		if (isAlreadyShowing())
			return;
		super.show(manager, tag);
		// marks it as added at once, so a second call before the dialog opens is ignored
		manager.executePendingTransactions();
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A touch outside closes the dialog without calling the listener.
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		is24Hour = DateFormat.is24HourFormat(context);
		binding = TimePickerBinding.inflate(inflater, container, false);
		arrange(context);

		binding.title.setText(MsgCloud.getMessage("Time"));
		binding.dots.setText(":");

		// The 12-hour wheel runs from 1 to 12; the AM / PM switch gives the half of the day.
		binding.hourPicker.setMinValue(is24Hour ? 0 : 1);
		binding.hourPicker.setMaxValue(is24Hour ? 23 : 12);
		// Values are shown with two digits, so 7 appears as "07".
		binding.hourPicker.setFormatter(value -> String.format("%02d", value));
		binding.minutePicker.setMinValue(0);
		binding.minutePicker.setMaxValue(59);
		binding.minutePicker.setFormatter(value -> String.format("%02d", value));
		// The wheels cannot be typed into; their values change only by scrolling.
		binding.hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		binding.minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		binding.timeFormatSelector.setOptions("AM", "PM");
		binding.timeFormatSelector.setVisibility(is24Hour ? View.GONE : View.VISIBLE);

		binding.accept.setText(MsgCloud.getMessage("Accept"));
		binding.accept.setListener(button -> accept());
		binding.cancel.setText(MsgCloud.getMessage("Cancel"));
		binding.cancel.setListener(button -> dismissAllowingStateLoss());

		showTime();
		return binding.getRoot();
	}

	/**
	 * The layout only lists the views; here they are placed: the title, the wheels with the
	 * separator and the AM / PM switch in a row, and the buttons at the bottom right.
	 */
	private void arrange(Context context) {
		LinearLayout root = binding.getRoot();
		// The views from the layout are removed here so that arrange can add them again into its
		// own rows.
		root.removeAllViews();
		root.setOrientation(LinearLayout.VERTICAL);
		int padding = ScreenHelper.getScaled(25);
		root.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(ScreenHelper.getScaled(12));
		root.setBackground(background);

		binding.title.setTextSize(ScreenHelper.isHorizontal ? 26 : 36);
		binding.title.setTextColor(0xFF333333);
		root.addView(binding.title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		wheels.setGravity(Gravity.CENTER);
		int wheelWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 90 : 130);
		wheels.addView(binding.hourPicker, new LinearLayout.LayoutParams(wheelWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		binding.dots.setTextSize(ScreenHelper.isHorizontal ? 30 : 42);
		binding.dots.setTextColor(0xFF333333);
		LinearLayout.LayoutParams dotsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dotsParams.setMargins(ScreenHelper.getScaled(15), 0, ScreenHelper.getScaled(15), 0);
		wheels.addView(binding.dots, dotsParams);
		wheels.addView(binding.minutePicker, new LinearLayout.LayoutParams(wheelWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 120 : 170), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 45 : 60));
		toggleParams.leftMargin = ScreenHelper.getScaled(25);
		wheels.addView(binding.timeFormatSelector, toggleParams);
		LinearLayout.LayoutParams wheelsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		wheelsParams.setMargins(0, ScreenHelper.getScaled(20), 0, ScreenHelper.getScaled(20));
		root.addView(wheels, wheelsParams);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.END);
		int buttonWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 150 : 200);
		int buttonHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 50 : 70);
		// Cancel comes first, then Accept, both aligned to the end of the row.
		buttons.addView(binding.cancel, new LinearLayout.LayoutParams(buttonWidth, buttonHeight));
		LinearLayout.LayoutParams acceptParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		acceptParams.leftMargin = ScreenHelper.getScaled(15);
		buttons.addView(binding.accept, acceptParams);
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void showTime() {
		if (is24Hour) {
			binding.hourPicker.setValue(hourOfDay);
		} else {
			// For example, hour 0 shows as 12 AM, 12 as 12 PM and 13 as 1 PM.
			int hour12 = hourOfDay % 12;
			binding.hourPicker.setValue(hour12 == 0 ? 12 : hour12);
			binding.timeFormatSelector.setFirstSelected(hourOfDay < 12);
		}
		binding.minutePicker.setValue(minute);
	}

	private void accept() {
		int hour = binding.hourPicker.getValue();
		if (!is24Hour) {
			// The reverse of showTime: 12 AM gives 0, 12 PM gives 12 and 1 PM gives 13.
			hour = hour % 12;
			if (!binding.timeFormatSelector.isFirstSelected())
				hour += 12;
		}
		hourOfDay = hour;
		minute = binding.minutePicker.getValue();
		// The dialog is closed before the listener is told, so the listener may open it again.
		dismissAllowingStateLoss();
		if (listener != null)
			listener.onTimePickedUp(hourOfDay, minute);
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null && dialog.getWindow() != null) {
			// A transparent window lets the rounded white box show its corners, with the screen
			// dimmed behind it.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().setDimAmount(0.45f);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The binding is dropped along with the view; setCurrentTime then only stores the time
		// until the next onCreateView.
		binding = null;
	}
}
