/*
 * One callback that hands over a single OrderStatus; beyond it, the interface only inherits
 * OnServiceErrorListener.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.hioscreen.OrderStatus;

/**
 * Results of OrderStatusService. No-op default.
 */
public interface OnOrderStatusServiceListener extends OnServiceErrorListener {

    default void onOrderReadyLoaded(OrderStatus orderStatus) {
    }
}
