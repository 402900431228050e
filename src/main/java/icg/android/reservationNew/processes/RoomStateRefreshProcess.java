/*
 * Refreshes table states on the room surface according to the current room mode, and an atomic
 * flag lets only one refresh run at a time. In the two reservation-table modes it updates statuses
 * and the surface synchronously. In basic mode it sets reservation times on the caller's thread,
 * syncs room occupation on a new thread, then updates the surface on the UI thread. The branches
 * release the flag when they end and on the failures they catch.
 */
package icg.android.reservationNew.processes;

import icg.android.controls.ScreenHelper;
import icg.android.reservationNew.ReservationActivity;
import icg.android.reservationNew.models.ReservationRoomStatusController;
import icg.android.reservationNew.models.ReservationScreenState;
import icg.android.roomEditor.roomSurface.ReservationTime;
import icg.tpv.entities.room.RoomElementState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class RoomStateRefreshProcess {

    public static final RoomStateRefreshProcess INSTANCE = new RoomStateRefreshProcess();
    private RoomStateRefreshProcess(){}

    private final AtomicBoolean isRefresh = new AtomicBoolean(false);

    public void refresh(ReservationActivity activity, int roomId , CopyOnWriteArrayList<RoomElementState> roomElementStateList) {
        // compareAndSet claims the flag atomically. A call made while a refresh is still running
        // is dropped rather than queued, so its list is never drawn.
        if (!isRefresh.compareAndSet(false, true)) {
            return;
        }
        roomStateRefresh(activity, roomId, roomElementStateList);
    }
    private void roomStateRefresh(ReservationActivity activity, int roomId, List<RoomElementState> roomElementStateList) {
        if (activity.currentState.currentModeRoom == ReservationScreenState.ReservationRoomMode.RoomTablesReservationMode || activity.currentState.currentModeRoom == ReservationScreenState.ReservationRoomMode.TableInterchangeModeRoom) {
            try {
                // This is decided before tableStatusAtReservationTime runs on the list.
                boolean isClearState = isClearState(activity);
                ReservationRoomStatusController.INSTANCE.tableStatusAtReservationTime(activity ,roomElementStateList);
                if(isClearState){
                    activity.roomManager.roomSurface.clearState();
                } else{
                    activity.roomManager.roomSurface.refreshState(roomElementStateList);
                }
            } finally {
                isRefresh.set(false);
            }
        } else if (activity.currentState.currentModeRoom == ReservationScreenState.ReservationRoomMode.BasicModeOfUseRoom) {
            // In basic mode, states are cleared unless the selected date is today and the selected
            // shift is the current one.
            boolean isClearState = !activity.currentState.isTheCurrentDate() || !activity.currentState.isSelectedShiftIsNow();
            List<ReservationTime> reservationTime;
            try {
                reservationTime = activity.reservationController.reservationTimeGenerator.generateReservationTime(activity ,roomElementStateList);
                activity.roomManager.roomSurface.setReservationTime(reservationTime);
            } catch (Exception exx) {
                isRefresh.set(false);
                return;
            }
            // The occupation sync runs off the UI thread. The flag stays set until the posted UI
            // block ends, so no second refresh overlaps it.
            new Thread(() -> {
                try {
                    activity.roomManager.roomController.getRoomOccupationForcedSync(roomId, null);
                    activity.roomManager.roomController.setNoteElapsedTime(roomId, roomElementStateList);
                    activity.runOnUiThread(() -> {
                        try {
                            if (isClearState)
                                activity.roomManager.roomSurface.clearState();
                            else
                                activity.roomManager.roomSurface.refreshState(roomElementStateList);
                            // Availability is recalculated only in horizontal layout.
                            if (ScreenHelper.isHorizontal)
                                activity.reservationController.calculateRoomAvailability.calculate(activity, roomId, roomElementStateList, isClearState);
                        } finally {
                            isRefresh.set(false);
                        }
                    });
                } catch (Exception ignored) {
                    isRefresh.set(false);
                }
            }).start();
        } else {
            isRefresh.set(false);
        }
    }

    /**
     * Returns true only when the selected room element is not a sitting, no reservation is in the
     * current shift and the status controller is not working for a sitting. Any one of these being
     * true keeps the states shown.
     */
    private static boolean isClearState(ReservationActivity activity){
        return !activity.currentState.selectedRoom_Reservation.isSitting() && !activity.reservationController.isReservationInCurrentShift() && !ReservationRoomStatusController.INSTANCE.isForSitting();
    }



}
