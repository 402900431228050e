/*
 * Edits one range of numbers of a serie, read from the starting Intent and returned the same way.
 * onCreate builds the range with getResolutionNumber and hands it to the frame. The frame calls
 * editField, which opens either a date picker, answered in onDateSet, or the keyboard screen,
 * answered in onActivityResult with the field id as request code. Both answers update the same
 * ResolutionNumber and redraw the frame, and Accept checks the range before writing it back with
 * putExtras.
 */
package icg.android.resolutionNumbers;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.databinding.NewResolutionNumberBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumber;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Edits a range of numbers of a serie: the resolution that grants it, the numbers from and to and
 * its dates. Extras: "serieId" and, for a range the serie has, the ones putExtras writes. Accept
 * returns RESULT_OK with the range in those extras; closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class NewResolutionNumberActivity extends Hilt_NewResolutionNumberActivity implements DatePickerDialog.OnDateSetListener {

	private NewResolutionNumberBinding layout;
	private ResolutionNumber resolutionNumber;
	/**
	 * The field the open date picker edits. onDateSet treats any value other than RESOLUTION_DATE
	 * as the expiration date.
	 */
	private int editedField;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = NewResolutionNumberBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("ResolutionNumber"));
		layout.mainMenu.setAcceptCancelStyle();
		layout.keyboard.hide();
		layout.optionsPopup.hide();

		resolutionNumber = getResolutionNumber(getIntent());
		layout.frame.setActivity(this);
		layout.frame.setResolutionNumber(resolutionNumber);
	}

	/** Writes the range in the extras the callers of ResolutionNumbersActivity read. */
	public static void putExtras(Intent intent, ResolutionNumber resolutionNumber) {
		intent.putExtra("serieId", resolutionNumber.serieId);
		intent.putExtra("ResolutionNumber", resolutionNumber.getResolutionNumber());
		intent.putExtra("MinNumber", resolutionNumber.minNumber);
		intent.putExtra("MaxNumber", resolutionNumber.maxNumber);
		intent.putExtra("Counter", resolutionNumber.counter);
		intent.putExtra("ResolutionStateId", resolutionNumber.serieResolutionStateId);
		// Dates travel as epoch milliseconds and are left out when null, so getResolutionNumber
		// leaves them null on the other side.
		if (resolutionNumber.getResolutionDate() != null)
			intent.putExtra("ResolutionDate", resolutionNumber.getResolutionDate().getTime());
		if (resolutionNumber.getExpirationDate() != null)
			intent.putExtra("ExpirationDate", resolutionNumber.getExpirationDate().getTime());
	}

	/**
	 * Mirrors putExtras. Missing int extras read as 0, so an Intent carrying only serieId gives
	 * minNumber 0, which Accept refuses until a number is typed.
	 */
	public static ResolutionNumber getResolutionNumber(Intent intent) {
		ResolutionNumber resolutionNumber = new ResolutionNumber();
		resolutionNumber.serieId = intent.getIntExtra("serieId", 0);
		resolutionNumber.setResolutionNumber(intent.getStringExtra("ResolutionNumber"));
		resolutionNumber.minNumber = intent.getIntExtra("MinNumber", 0);
		resolutionNumber.maxNumber = intent.getIntExtra("MaxNumber", 0);
		resolutionNumber.counter = intent.getIntExtra("Counter", 0);
		resolutionNumber.serieResolutionStateId = intent.getIntExtra("ResolutionStateId", 0);
		if (intent.hasExtra("ResolutionDate"))
			resolutionNumber.setResolutionDate(new Date(intent.getLongExtra("ResolutionDate", 0)));
		if (intent.hasExtra("ExpirationDate"))
			resolutionNumber.setExpirationDate(new Date(intent.getLongExtra("ExpirationDate", 0)));
		return resolutionNumber;
	}

	/** Called by the frame: a text or a number is typed in the keyboard screen, a date chosen in the calendar. */
	public void editField(int field) {
		editedField = field;
		if (field == NewResolutionNumberFrame.RESOLUTION_DATE || field == NewResolutionNumberFrame.EXPIRATION_DATE) {
			Date date = field == NewResolutionNumberFrame.RESOLUTION_DATE ? resolutionNumber.getResolutionDate() : resolutionNumber.getExpirationDate();
			Calendar calendar = Calendar.getInstance();
			if (date != null)
				calendar.setTime(date);
			new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
			return;
		}
		Intent intent = new Intent(this, keyboardInputActivity.class);
		// Every field that reaches here other than RESOLUTION_NUMBER is numeric. Numbers start
		// empty, while the resolution text starts with its current value.
		boolean isNumber = field != NewResolutionNumberFrame.RESOLUTION_NUMBER;
		intent.putExtra("caption", MsgCloud.getMessage(isNumber ? (field == NewResolutionNumberFrame.MIN_NUMBER ? "MinNumber" : "MaxNumber") : "ResolutionNumber"));
		intent.putExtra("defaultValue", isNumber ? "" : resolutionNumber.getResolutionNumber());
		intent.putExtra("isNumeric", isNumber);
		// The field id is the request code, so onActivityResult knows which value came back.
		startActivityForResult(intent, field);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled input, or no value, changes nothing.
		if (resultCode != RESULT_OK || data == null || data.getStringExtra("value") == null)
			return;
		String value = data.getStringExtra("value").trim();
		// A value that is not an integer keeps the old number and shows a warning; the frame is
		// redrawn either way.
		try {
			if (requestCode == NewResolutionNumberFrame.RESOLUTION_NUMBER)
				resolutionNumber.setResolutionNumber(value);
			else if (requestCode == NewResolutionNumberFrame.MIN_NUMBER)
				resolutionNumber.minNumber = Integer.parseInt(value);
			else if (requestCode == NewResolutionNumberFrame.MAX_NUMBER)
				resolutionNumber.maxNumber = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			layout.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IncorrectValue"));
		}
		layout.frame.setResolutionNumber(resolutionNumber);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		// DatePicker and GregorianCalendar both count months from 0, so month passes straight
		// through; the time is midnight local.
		Date date = new GregorianCalendar(year, month, dayOfMonth).getTime();
		if (editedField == NewResolutionNumberFrame.RESOLUTION_DATE)
			resolutionNumber.setResolutionDate(date);
		else
			resolutionNumber.setExpirationDate(date);
		layout.frame.setResolutionNumber(resolutionNumber);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		// Options other than Accept, such as closing, go to the base screen.
		if (option != MainMenu.ACCEPT) {
			super.onMenuSelected(sender, option);
			return;
		}
		// Accept needs a resolution text, a minNumber of at least 1, a maxNumber not below it, and
		// both dates. A range of 1 to 1 passes, while 5 to 4 or 0 to 10 is refused.
		if (resolutionNumber.getResolutionNumber().isEmpty() || resolutionNumber.minNumber <= 0 || resolutionNumber.maxNumber < resolutionNumber.minNumber
				|| resolutionNumber.getResolutionDate() == null || resolutionNumber.getExpirationDate() == null) {
			layout.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IncorrectValue"));
			return;
		}
		Intent data = new Intent();
		putExtras(data, resolutionNumber);
		setResult(RESULT_OK, data);
		finish();
	}
}
