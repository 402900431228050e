package icg.android.controls.timePicker;

/** The time accepted in a TimePickerDialog, hour of day 0-23. Cancelling reports nothing. */
public interface OnTimePickerDialogListener {
	void onTimePickedUp(int hourOfDay, int minutes);
}
