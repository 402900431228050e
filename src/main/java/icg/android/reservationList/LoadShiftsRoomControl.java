package icg.android.reservationList;

import android.app.Activity;
import android.widget.Toast;

import icg.android.reservationNew.models.ShiftsManager;
import icg.android.roomEditor.RoomController;

import java.util.Date;

/**
 * Gives a room controller the shifts of a day, so the tables it shows take the service duration
 * of the shift a reservation falls in. The shifts are read off the UI thread; a failure is told
 * with a toast and the controller keeps the shifts it had.
 */
public class LoadShiftsRoomControl {

    public static final LoadShiftsRoomControl INSTANCE = new LoadShiftsRoomControl();

    private LoadShiftsRoomControl() {
    }

    public void execute(Activity activity, RoomController roomController, ShiftsManager shiftsManager, Date date) {
        new Thread(() -> {
            ShiftsManager.ResultShiftMangar result = shiftsManager.loadShiftsFromDate(date);
            if (result.result)
                roomController.setSchedules(shiftsManager.getShifts());
            else
                activity.runOnUiThread(() -> Toast.makeText(activity, result.messageError, Toast.LENGTH_LONG).show());
        }).start();
    }
}
