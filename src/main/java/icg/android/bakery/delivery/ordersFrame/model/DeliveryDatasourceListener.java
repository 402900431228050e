/*
 * Callbacks for a delivery line source: the new list with its filter, progress start and end, and
 * errors.
 */
package icg.android.bakery.delivery.ordersFrame.model;

import icg.tpv.entities.document.OrderToServeLine;

import java.util.List;

public interface DeliveryDatasourceListener {
    void onDeliveryListChanged(List<OrderToServeLine> deliveryLineList, DeliveryFilter deliveryFilter);
    void onProgress(boolean inProgress);
    void onException(Exception exception);
}
