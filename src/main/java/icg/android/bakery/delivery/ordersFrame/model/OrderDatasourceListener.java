/*
 * Callbacks for an order source: the loaded orders with their filter and whether they came from
 * cache, plus progress and errors.
 */
package icg.android.bakery.delivery.ordersFrame.model;

import icg.tpv.entities.document.OrderToServe;

import java.util.List;

public interface OrderDatasourceListener {
    void onOrdersLoaded(List<OrderToServe> orderToServe, OrderFilter orderFilter, boolean fromCache);
    void onProgress(boolean inProgress);
    void onException(Exception exception);
}
