package icg.android.reservationNew.processes;

import icg.android.reservationNew.ReservationActivity;

/**
 * Last step of every load: the lists are drawn again and the room shows its tables with the
 * reservations loaded.
 */
public class RefreshProcess extends BaseReservationProcess {

    public static RefreshProcess INSTANCE = new RefreshProcess();

    @Override
    public void execute(ReservationActivity activity) {
        activity.runOnUiThread(() -> {
            activity.reservationFrame.invalidateListSelector();
            activity.roomManager.refreshRoomState(activity);
            finishProcess(activity);
        });
    }
}
