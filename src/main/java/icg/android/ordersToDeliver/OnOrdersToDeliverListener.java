package icg.android.ordersToDeliver;

import icg.tpv.entities.document.ChannelInfo;
import icg.tpv.entities.document.OrderInfo;
import icg.tpv.entities.document.OrderToDeliver;
import icg.tpv.entities.vehicle.VehicleSeller;

import java.util.List;

/**
 * What the orders-to-deliver screen hears from its loader and controller. Calls may come from
 * worker threads.
 */
public interface OnOrdersToDeliverListener {

    /** The whole list of orders matching the filter (a copy). */
    void onOrdersToDeliverLoaded(List<OrderToDeliver> orders);

    default void onOrderInfoLoaded(OrderInfo orderInfo) {
    }

    /** The delivery channels of the shop. */
    default void onChannelsLoaded(List<ChannelInfo> channels) {
    }

    /** The drivers on a route. */
    default void onDriversLoaded(List<VehicleSeller> drivers) {
    }

    /** The portal accepted the new state of an order. */
    default void onOrderStateChanged(OrderToDeliver order, int newState) {
    }

    default void onException(String message) {
    }
}
