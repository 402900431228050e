/*
 * Mediates between the delivery frame and four datasources: orders, the delivery list built from
 * selected orders, routes and delivery teams. Frame events become filter changes or selection
 * updates on the datasources. Datasource callbacks carrying loaded data are posted to the main
 * looper before the frame is touched. The selected orders are tracked as order ids in the delivery
 * datasource. Printing, batch navigation, progress, errors and closing go out through
 * DeliveryOrdersControllerListener.
 */
package icg.android.bakery.delivery.ordersFrame;

import android.os.Handler;
import android.os.Looper;

import icg.android.bakery.delivery.ordersFrame.model.DeliveryDatasource;
import icg.android.bakery.delivery.ordersFrame.model.DeliveryDatasourceListener;
import icg.android.bakery.delivery.ordersFrame.model.DeliveryFilter;
import icg.android.bakery.delivery.ordersFrame.model.DeliveryTeamDatasource;
import icg.android.bakery.delivery.ordersFrame.model.OrderDatasource;
import icg.android.bakery.delivery.ordersFrame.model.OrderDatasourceListener;
import icg.android.bakery.delivery.ordersFrame.model.OrderFilter;
import icg.android.bakery.delivery.ordersFrame.model.RouteDatasource;
import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.distribution.Route;
import icg.tpv.entities.document.OrderToServe;
import icg.tpv.entities.document.OrderToServeLine;
import icg.tpv.entities.production.DeliveryTeam;

import java.util.Date;
import java.util.List;

public class DeliveryOrdersController implements DeliveryFrameListener, OrderDatasourceListener, DeliveryDatasourceListener, RouteDatasource.IRouteDatasourceListener, DeliveryTeamDatasource.DeliveryTeamDatasourceListener {
    private final IDeliveryFrame frame;
    private final OrderDatasource orderDatasource;    //the orders datasource
    private final DeliveryDatasource deliveryDatasource;    //the datasource used for the delivery list
    private final RouteDatasource routeDatasource;
    private final DeliveryTeamDatasource deliveryTeamDatasource;

    /**
     * Optional, because every use is null-checked. Without it, commands still change filters, but
     * print, navigation, progress, error and close requests are dropped.
     */
    private DeliveryOrdersControllerListener listener;

    public DeliveryOrdersController(IConfiguration configuration, IDeliveryFrame frame)  {
        this.frame = frame;
        this.frame.setListener(this);

        // Each datasource reports back to this object, and all four are built from the same
        // configuration.
        orderDatasource = new OrderDatasource(configuration);
        orderDatasource.setListener(this);
        deliveryDatasource = new DeliveryDatasource(configuration);
        deliveryDatasource.setListener(this);
        routeDatasource = new RouteDatasource(configuration);
        routeDatasource.setListener(this);
        deliveryTeamDatasource = new DeliveryTeamDatasource(configuration);
        deliveryTeamDatasource.setListener(this);
    }

    public void setListener(DeliveryOrdersControllerListener listener) {
        this.listener = listener;
    }

    //DeliveryFrameListener
    @Override
    public void onCommand(int commandId, Object source) {
        // The keyboard is hidden for every command, including ids the switch does not handle.
        if (listener != null)
            listener.onHideKeyboard();

        // Ids not listed here, such as 81 or 83 to 86, do nothing beyond hiding the keyboard.
        switch (commandId) {
            //filter
            case 70: //select date
                frame.selectDate();
                break;

            case 71: //next date
                orderDatasource.getFilter().nextDate();
                break;

            case 72: //previous date
                orderDatasource.getFilter().previousDate();
                break;

            case 73: //picking team
                showPickingTeam();
                break;

            case 74: //clear picking team
                deliveryDatasource.getFilter().setDeliveryTeam(null);
                break;

            //commands
            case 75: //print order list
                printOrderList();
                break;

            case 76: //print delivery list
                printDeliveryList();
                break;

            case 77: //view routes
                showRoutes();
                break;

            case 78: //clear route
                orderDatasource.getFilter().setRoute(null);
                break;

            case 79: //view cities
                frame.showCitiesPopup(orderDatasource.getCitiesList());
                break;

            case 80: //clear city
                // The city filter is cleared with an empty string, while route and team filters
                // are cleared with null.
                orderDatasource.getFilter().setCity("");
                break;

            case 82: //go to production batch
                gotoBatchFrame();
                break;

            case 87: //close activity
                closeActivity();
                break;
        }
    }

    //orders datasource
    public void loadOrders() {
        orderDatasource.load();
    }

    @Override
    //the frame is refreshed in the main thread
    public void onOrdersLoaded(List<OrderToServe> datasource, OrderFilter orderFilter, boolean isEmpty) {
        // An empty result also clears the delivery list; this happens on the calling thread,
        // before the view update is posted.
        if (isEmpty) {
            deliveryDatasource.clear();
        }

        // Android views may only be changed on the main thread, so the update is posted to the
        // main looper whatever thread delivered the callback.
        new Handler(Looper.getMainLooper()).post(() -> {
            frame.refreshOrderFilterView(orderFilter);
            frame.setOrdersDatasource(datasource);
        });
    }

    public List<OrderToServe> getSelectedOrders() {
        // The selection is read as order ids from the delivery datasource and mapped back to
        // OrderToServe objects by the orders datasource.
        return orderDatasource.getOrdersFromList(deliveryDatasource.getSelectedOrderIds());
    }

    public DeliveryDatasource getDeliveryDatasource() {
        return deliveryDatasource;
    }

    //Routes
    private void showRoutes() {
        // Routes are loaded once. The first call starts the load, and onRoutesLoaded fills and
        // opens the popup. Later calls show the popup's existing list.
        if (!frame.areRoutesLoaded()) {
            routeDatasource.loadRouteList();
        }
        else {
            frame.showRoutesPopup();
        }
    }

    @Override
    public void onRoutesLoaded(List<Route> list) {
        new Handler(Looper.getMainLooper()).post(() -> {
            frame.setRoutesDatasource(list);
            frame.showRoutesPopup();
        });
    }

    //Picking Teams
    private void showPickingTeam() {
        // Same lazy pattern as routes: the team list is loaded on first use, and
        // onDeliveryTeamListLoaded opens the popup.
        if (frame.arePickingTeamsLoaded()) {
            frame.showPickingTeamPopup();
        }
        else {
            deliveryTeamDatasource.load();
        }
    }

    @Override
    public void onDeliveryTeamListLoaded(List<DeliveryTeam> list) {
        new Handler(Looper.getMainLooper()).post(() -> {
            frame.setDeliveryTeamDatasource(list);
            frame.showPickingTeamPopup();
        });
    }

    //filter events
    @Override
    public void onDateSelected(Date value) {
        orderDatasource.getFilter().setDate(value);
    }

    @Override
    public void onRouteSelected(Route selectedRoute) {
        orderDatasource.getFilter().setRoute(selectedRoute);
    }

    @Override
    public void onCitySelected(String selectedCityId) {
        orderDatasource.getFilter().setCity(selectedCityId);
    }

    @Override
    public void onCustomerNameFilterChanged(String newFilter) {
        orderDatasource.getFilter().setCustomerName(newFilter);
    }

    @Override
    public void onDeliveryTeamSelected(DeliveryTeam selectedTeam) {
        deliveryDatasource.getFilter().setDeliveryTeam(selectedTeam);
    }

    //selection events
    @Override
    public void onOrderSelected(OrderToServe orderToServe, boolean isSelected) {
        // The delivery datasource tracks selections by docId, so the order is added or removed by
        // that id.
        if (isSelected) {
            deliveryDatasource.addOrder(orderToServe.docId);
        }
        else {
            deliveryDatasource.removeOrder(orderToServe.docId);
        }
    }

    @Override
    public void onSelectAllOrders(boolean checked) {
        // The order of steps matters. The flags on the orders are flipped first and the grid is
        // redrawn. Then the delivery datasource receives every order id, or is emptied, so both
        // sides end up matching.
        orderDatasource.selectAll(checked);
        frame.invalidateOrdersGrid();

        if (checked) {
            deliveryDatasource.addAllOrders(orderDatasource.getAllOrderIds());
        }
        else deliveryDatasource.removeAllOrders();
    }

    //DELIVERY datasource events
    @Override
    public void onDeliveryListChanged(List<OrderToServeLine> list, DeliveryFilter filter) {
        //refresh the delivery grid and its filter view
        new Handler(Looper.getMainLooper()).post(() -> {
            frame.setDeliveryDatasource(list);
            frame.refreshDeliveryFilterView(filter);
        });
    }

    //Commands actions
    private void printOrderList() {
        // The print request is skipped entirely when no listener is set.
        if (listener != null)
            listener.printOrderList(orderDatasource.getSelectedOrders());
    }

    private void printDeliveryList() {
        if (listener != null)
            listener.printDeliveryList(deliveryDatasource.getDeliveryList());
    }

    private void closeActivity() {
        if (listener != null)
            listener.closeActivity();
    }

    private void gotoBatchFrame() {
        // The batch screen gets the delivery list after its filter has been applied, together with
        // the orders whose ids are selected in the delivery datasource.
        List<OrderToServeLine> deliveryList = deliveryDatasource.getFilteredList();
        List<OrderToServe> selectedOrders = orderDatasource.getOrdersFromList(deliveryDatasource.getSelectedOrderIds());

        if (listener != null)
            listener.gotoBatchFrame(selectedOrders, deliveryList);
    }

    //Progress
    @Override
    public void onProgress(boolean value) {
        // Progress and errors from any datasource are passed on unchanged, and are dropped when no
        // listener is set.
        if (listener != null) {
            listener.onProgress(value);
        }
    }

    //Exception
    @Override
    public void onException(Exception e) {
        if (listener != null) {
            listener.onException(e);
        }
    }
}
