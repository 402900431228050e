/*
 * Counts each seller's booked services for a day from the local database, on a new thread for
 * every call. Failures go to the listener's onError with type undefined and the method name.
 * Nothing is kept between calls.
 */
package icg.android.database.models.schedule;

import icg.android.database.services.cloud.central.events.OnServicesCounterListener;
import icg.android.database.services.cloud.events.ServiceErrorType;

import java.util.Date;

import javax.inject.Inject;

/**
 * Counts the services each seller has booked on a day, for the seller selection.
 */
public class ServicesCounter {

    private final ShiftLocalService shiftLocalService;
    private OnServicesCounterListener listener;

    @Inject
    public ServicesCounter(ShiftLocalService shiftLocalService) {
        this.shiftLocalService = shiftLocalService;
    }

    public void setOnServicesCounterListener(OnServicesCounterListener listener) {
        this.listener = listener;
    }

    /**
     * The counts arrive through onServicesBySellerLoaded, on another thread.
     */
    public void getServicesBySeller(Date date) {
        new Thread(() -> {
            // The listener is read once, so the result or error reaches the same listener even if
            // it is changed meanwhile. With no listener set, the count is not read at all.
            OnServicesCounterListener currentListener = listener;
            try {
                if (currentListener != null)
                    currentListener.onServicesBySellerLoaded(shiftLocalService.getServicesCountBySeller(date));
            } catch (Exception e) {
                if (currentListener != null)
                    currentListener.onError(e.getMessage(), e.getStackTrace(), ServiceErrorType.undefined, "getServicesBySeller");
            }
        }).start();
    }
}
