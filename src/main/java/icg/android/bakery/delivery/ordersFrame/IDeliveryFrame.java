/*
 * View contract that DeliveryOrdersController drives, implemented by DeliveryFrame. It fills the
 * orders and delivery grids and the filter toolbar, and opens the date, route, city and team
 * pickers. It also reports whether the route and team lists are already loaded, so the controller
 * fetches them only once.
 */
package icg.android.bakery.delivery.ordersFrame;

import icg.android.bakery.delivery.ordersFrame.model.DeliveryFilter;
import icg.android.bakery.delivery.ordersFrame.model.OrderFilter;
import icg.tpv.entities.distribution.Route;
import icg.tpv.entities.document.OrderToServe;
import icg.tpv.entities.document.OrderToServeLine;
import icg.tpv.entities.production.DeliveryTeam;

import java.util.List;

public interface IDeliveryFrame {
    void setListener(DeliveryFrameListener listener);

    void selectDate();

    void show();
    void hide();

    void setOrdersDatasource(List<OrderToServe> datasource);
    void invalidateOrdersGrid();
    void setDeliveryDatasource(List<OrderToServeLine> list);

    void setRoutesDatasource(List<Route> list);
    boolean areRoutesLoaded();
    void showRoutesPopup();

    void showCitiesPopup(List<String> cities);

    void refreshOrderFilterView(OrderFilter newFilter);
    void refreshDeliveryFilterView(DeliveryFilter newFilter);

    boolean arePickingTeamsLoaded();
    void showPickingTeamPopup();

    void setDeliveryTeamDatasource(List<DeliveryTeam> list);
}
