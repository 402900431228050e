/*
 * Answers of the DeliverManagementController, called from its worker threads; failures arrive
 * through onError, and onOrderCleared does nothing unless overridden.
 */
package icg.android.database.models.orderDeliver;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.orderDeliver.OrderToDeliver;

public interface OnDeliverManagementControllerListener extends OnServiceErrorListener {
    void onOrderToDeliverLoaded(OrderToDeliver orderToDeliver);

    void onOrderDelivered();

    default void onOrderCleared() {
    }
}
