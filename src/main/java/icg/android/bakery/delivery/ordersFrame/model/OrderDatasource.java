/*
 * Holds two lists. loadedList is the service's answer for the current date, warehouse and route;
 * filteredList is the part of it that passes the city and customer-name filter.
 * onOrderFilterChanged chooses between a fresh load() and a local applyFilter(), and both paths
 * end in applyFilter, which hands filteredList to the listener. Loads run on worker threads, each
 * tagged with a number so that only the newest one may replace the list.
 */
package icg.android.bakery.delivery.ordersFrame.model;

import icg.android.bakery.delivery.DeliveryService;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.tpv.entities.document.OrderToServe;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * The orders to serve shown on the delivery screen. A change of date, warehouse or route loads
 * them again from the service on a worker thread; city and customer name only filter the loaded
 * ones. The listener gets the filtered list after every change.
 */
public class OrderDatasource implements OrderFilter.OrderFilterChangedListener {

    private final DeliveryService service;
    private final OrderFilter filter = new OrderFilter();
    private List<OrderToServe> loadedList = new ArrayList<>();
    private List<OrderToServe> filteredList = new ArrayList<>();
    private OrderDatasourceListener listener;
    /**
     * -1 matches no route id, so the first filter change always loads; 0 stands for no route
     * chosen.
     */
    private int loadedRouteId = -1;
    private volatile int loadCount = 0;

    public OrderDatasource(IConfiguration configuration) {
        service = new DeliveryService();
        service.setConnectionParams(configuration.getLocalConfiguration());
        filter.date = DateUtils.getDateWithoutTime(new Date());
        filter.warehouseId = configuration.getSaleWarehouseId();
        filter.setListener(this);
    }

    public void setListener(OrderDatasourceListener listener) {
        this.listener = listener;
    }

    public OrderFilter getFilter() {
        return filter;
    }

    @Override
    public void onOrderFilterChanged(OrderFilter orderFilter) {
        int routeId = filter.route == null ? 0 : filter.route.routeId;
        // Example: with no route chosen, routeId is 0. The first change compares it with -1 and
        // loads; later changes of only city or name find 0 == 0 and just filter again.
        if (filter.mustReload || routeId != loadedRouteId)
            load();
        else
            applyFilter();
    }

    /** Loads the orders of the filter from the service. */
    public void load() {
        final int routeId = filter.route == null ? 0 : filter.route.routeId;
        // Each call takes a new number. A thread whose number is no longer the latest drops its
        // answer, so a slow old load cannot overwrite a newer one.
        final int loadId = ++loadCount;
        // Cleared here and set back to true if the load fails, so the next filter change asks the
        // service again.
        filter.mustReload = false;
        new Thread(() -> {
            sendProgress(true);
            try {
                List<OrderToServe> list = service.loadOrdersToServe(filter.convertToOrderToServeFilter(), routeId);
                // Inside the lambda, this is the datasource, so this is the same lock that
                // applyFilter holds; loadedList, loadedRouteId and filteredList change together
                // under it. On this path the listener is called from the worker thread.
                synchronized (this) {
                    if (loadId != loadCount)
                        return;
                    loadedList = list == null ? new ArrayList<>() : list;
                    loadedRouteId = routeId;
                    applyFilter();
                }
            } catch (Exception e) {
                filter.mustReload = true;
                sendException(e);
            } finally {
                sendProgress(false);
            }
        }).start();
    }

    private synchronized void applyFilter() {
        // The city must match whole, ignoring case and surrounding blanks. The name is a
        // case-insensitive substring, so a filter of " ana " keeps "Mariana".
        String city = filter.getCity().trim();
        String name = filter.customerName == null ? "" : filter.customerName.trim().toLowerCase(Locale.ROOT);
        List<OrderToServe> result = new ArrayList<>();
        for (OrderToServe order : loadedList) {
            if (!city.isEmpty() && !city.equalsIgnoreCase(order.getCity() == null ? "" : order.getCity().trim()))
                continue;
            if (!name.isEmpty() && (order.getCustomerName() == null || !order.getCustomerName().toLowerCase(Locale.ROOT).contains(name)))
                continue;
            result.add(order);
        }
        filteredList = result;
        if (listener != null)
            listener.onOrdersLoaded(filteredList, filter, filteredList.isEmpty());
    }

    /** The cities of the loaded orders, sorted, without repetitions. */
    public List<String> getCitiesList() {
        // The comparator treats "Madrid" and "MADRID" as one city and keeps the spelling seen
        // first.
        TreeSet<String> cities = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (OrderToServe order : loadedList)
            if (order.getCity() != null && !order.getCity().trim().isEmpty())
                cities.add(order.getCity().trim());
        return new ArrayList<>(cities);
    }

    /** Checks or unchecks every order shown. */
    public void selectAll(boolean selected) {
        for (OrderToServe order : filteredList)
            order.isSelected = selected;
    }

    /** The ids of the orders shown. */
    public List<Integer> getAllOrderIds() {
        List<Integer> ids = new ArrayList<>();
        for (OrderToServe order : filteredList)
            ids.add(order.docId);
        return ids;
    }

    /** The orders checked, of those loaded. */
    public List<OrderToServe> getSelectedOrders() {
        List<OrderToServe> result = new ArrayList<>();
        // Reads the loaded list, not the shown one, so orders checked earlier and now hidden by
        // the filter still count as selected.
        for (OrderToServe order : loadedList)
            if (order.isSelected)
                result.add(order);
        return result;
    }

    /** The loaded orders with those ids, in the order of the ids. */
    public List<OrderToServe> getOrdersFromList(List<Integer> orderIds) {
        List<OrderToServe> result = new ArrayList<>();
        if (orderIds == null)
            return result;
        // Ids with no loaded order are left out; for each id, the first loaded order with that
        // docId is taken.
        for (Integer id : orderIds)
            for (OrderToServe order : loadedList)
                if (order.docId == id) {
                    result.add(order);
                    break;
                }
        return result;
    }

    private void sendProgress(boolean inProgress) {
        if (listener != null)
            listener.onProgress(inProgress);
    }

    private void sendException(Exception ex) {
        if (listener == null)
            return;
        if (ex instanceof WsConnectionException) {
            ex = new Exception(MsgCloud.getMessage("CloudServerUnreachable"));
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        }
        listener.onException(ex);
    }
}
