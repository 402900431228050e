package icg.android.reservationNew.processes;

import icg.android.reservationNew.ReservationActivity;

import java.util.List;

/**
 * Sets the filter up on the day shown and gives the filter panel its rooms, states and sources.
 */
public class InitializeFilterManagerProcess extends BaseReservationProcess {

    public static InitializeFilterManagerProcess INSTANCE = new InitializeFilterManagerProcess();

    @Override
    public void execute(ReservationActivity activity) {
        activity.reservationController.filterManager.initialize(activity.currentState.currentlySelectedDate);
        List<Object> elements = activity.reservationController.elementsToFilterReservations.getElements();
        activity.runOnUiThread(() -> {
            if (activity.reservationFrame.isItemsDataSourceEmpty())
                activity.reservationFrame.setItemsFilterDataSource(elements);
            finishProcess(activity);
        });
    }
}
