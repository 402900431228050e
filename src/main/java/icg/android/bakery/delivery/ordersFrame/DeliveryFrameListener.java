/*
 * Callbacks from DeliveryFrame to its controller: raw command ids, plus typed events for filter
 * choices and order selection. DeliveryOrdersController implements it and registers itself through
 * IDeliveryFrame.setListener.
 */
package icg.android.bakery.delivery.ordersFrame;

import icg.tpv.entities.distribution.Route;
import icg.tpv.entities.document.OrderToServe;
import icg.tpv.entities.production.DeliveryTeam;

import java.util.Date;

public interface DeliveryFrameListener {
    void onCommand(int commandId, Object source);

    void onDateSelected(Date value);
    void onRouteSelected(Route selectedRoute);
    void onCustomerNameFilterChanged(String newFilter);
    void onCitySelected(String selectedCityId);

    void onSelectAllOrders(boolean checked);
    void onDeliveryTeamSelected(DeliveryTeam selectedTeam);

    void onOrderSelected(OrderToServe orderToServe, boolean isSelected);
}
