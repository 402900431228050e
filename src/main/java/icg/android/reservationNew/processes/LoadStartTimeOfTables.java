package icg.android.reservationNew.processes;

import icg.android.reservationNew.ReservationActivity;
import icg.tpv.entities.room.Room;

/**
 * Asks the hub for the sales open on the room's tables, so the room controller knows since when
 * each table is occupied.
 */
public class LoadStartTimeOfTables extends BaseReservationProcess {

    public static LoadStartTimeOfTables INSTANCE = new LoadStartTimeOfTables();

    @Override
    public void execute(ReservationActivity activity) {
        Room room = activity.roomManager.getCurrentRoom();
        if (room != null) {
            try {
                activity.roomManager.roomController.getRoomOccupationForcedSync(room.roomId, null);
            } catch (Exception e) {
                activity.globalAuditManager.audit("RESERVATIONS - ROOM OCCUPATION", String.valueOf(e.getMessage()));
            }
        }
        finishProcess(activity);
    }
}
