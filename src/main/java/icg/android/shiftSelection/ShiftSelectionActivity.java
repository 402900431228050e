package icg.android.shiftSelection;

import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.models.shift.ShiftCalculator;
import icg.android.database.services.shift.DaoShift;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.schedule.ScheduleShift;

import java.util.Calendar;

/**
 * The shifts of today's day of the week, from the database, with their hours. Touching one fixes
 * it as the shift of the documents from now on, and closes the screen.
 */
@AndroidEntryPoint
public class ShiftSelectionActivity extends Hilt_ShiftSelectionActivity {

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("Shifts");
	}

	@Override
	protected void loadRecords() {
		// The schedule numbers the days from 0 (Sunday), the calendar from 1.
		int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		loadInBackground(() -> new DaoShift().getShiftsbyDayOfWeek(dayOfWeek));
	}

	@Override
	protected String getRecordText(ScheduleShift shift) {
		String hours = shift.startTime + " - " + shift.endTime;
		return shift.name == null || shift.name.isEmpty() ? hours : shift.name + "  " + hours;
	}

	@Override
	protected void onRecordSelected(ScheduleShift shift) {
		ShiftCalculator.setForcedShift(shift);
		super.onRecordSelected(shift);
	}

	@Override
	protected void putResult(Intent data, ScheduleShift shift) {
		data.putExtra("shiftId", shift.shiftId);
	}
}
