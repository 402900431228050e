package icg.android.reservationNew.processes;

import icg.android.reservationNew.ReservationActivity;

/**
 * Loads the reservations and sittings of the day shown with the current filter (from the local
 * copy when it is in step, otherwise from the portal), gives them their channels and new marks
 * when the portal is at hand, and fills the lists of the left panel.
 */
public class LoadReservationsProcess extends BaseReservationProcess {

    public static LoadReservationsProcess INSTANCE = new LoadReservationsProcess();

    @Override
    public void execute(ReservationActivity activity) {
        activity.reservationController.filterManager.setDate(activity.currentState.currentlySelectedDate);
        activity.reservationController.reservationEditor.loadReservations(activity.reservationController.filterManager.getReservationFilter(),
                activity.reservationController.filterManager.getSittingsFilter());
        if (activity.currentState.isConnected()) {
            activity.reservationController.channelsManager.loadChannelsIfNeeded();
            activity.reservationController.reservationEditor.reservationDataSource.addChannelsToReservations(activity.reservationController.channelsManager.getChannels());
            activity.reservationController.reservationEditor.reservationDataSource.markNewReservations(activity.reservationController.longListReservationId);
            activity.reservationController.filterManager.filter.setVersion(activity.reservationController.reservationEditor.reservationDataSource.reservations.getVersion());
        }
        activity.runOnUiThread(() -> {
            activity.reservationController.setReservationsFrameSelectors(activity.reservationController.reservationEditor.getReservationList(),
                    activity.reservationController.reservationEditor.getSettingsList());
            finishProcess(activity);
        });
    }
}
