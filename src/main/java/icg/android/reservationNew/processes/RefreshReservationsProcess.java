/*
 * Fetches the reservations changed under the current reservation and sittings filters and logs the
 * filter's end date, the count of new ids and the filter version. It then moves to the UI thread.
 * There it announces any new ids and, only when connected, adds channels, marks new reservations
 * and copies the data source version into the filter. Finally it redraws the frame selectors and
 * calls finishProcess.
 */
package icg.android.reservationNew.processes;

import icg.android.reservationNew.ReservationActivity;

import java.util.List;

public class RefreshReservationsProcess extends BaseReservationProcess {
    public static RefreshReservationsProcess INSTANCE = new RefreshReservationsProcess();

    @Override
    public void execute(ReservationActivity activity) {
        // This call runs on the caller's thread, which is a worker thread when the process is run
        // by ReservationRefreshProcess. The returned ids are the ones announced later, so an empty
        // list skips the notification.
        List<Integer> newReservations = activity.reservationController.reservationEditor.refreshReservations(activity.reservationController.filterManager.getReservationFilter(),
                activity.reservationController.filterManager.getSittingsFilter());
        String d = activity.reservationController.filterManager.getReservationFilter().endDate.toString();
        System.out.println("RESERVAS -> Refresco Fecha " + d + "  num: " + newReservations.size() + " version: " + activity.reservationController.filterManager.getReservationFilter().version);
        // finishProcess is called inside the posted block, so a stack waiting on this process
        // moves on only after these UI and data-source updates have run.
        activity.runOnUiThread(() -> {
            if (!newReservations.isEmpty())
                activity.reservationController.notificationMessagesManager.sendNewReservationNotification(newReservations);
            if(activity.currentState.isConnected()){
                activity.reservationController.reservationEditor.reservationDataSource.addChannelsToReservations(activity.reservationController.channelsManager.getChannels());
                activity.reservationController.reservationEditor.reservationDataSource.markNewReservations(activity.reservationController.longListReservationId);
                // Copies the data source's reservation version into the filter.
                // ReservationReloadProcess sets this back to 0 before a full reload.
                activity.reservationController.filterManager.filter.setVersion(activity.reservationController.reservationEditor.reservationDataSource.reservations.getVersion());
            }
            activity.reservationController.setReservationsFrameSelectors(activity.reservationController.reservationEditor.getReservationList(), activity.reservationController.reservationEditor.getSettingsList());
            finishProcess(activity);
        });
    }
}
