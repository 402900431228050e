/*
 * Holds the order search criteria (date, warehouse, route, city and customer name) and notifies
 * one listener when they change. Date and warehouse changes also raise mustReload, while route,
 * city and customer name changes leave it alone. convertToOrderToServeFilter turns the date and
 * warehouse into a service filter covering that single delivery day.
 */
package icg.android.bakery.delivery.ordersFrame.model;

import icg.tpv.entities.distribution.Route;
import icg.tpv.entities.document.OrderToServeFilter;
import icg.tpv.entities.utilities.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderFilter {

    private OrderFilterChangedListener listener;

    public String city = "";
    public String customerName = "";
    /**
     * Starts true so the first load fetches, and is set again when the date or warehouse really
     * changes. Nothing here clears it.
     */
    public boolean mustReload = true;

    public Date date;
    public int warehouseId;
    public Route route;

    public interface OrderFilterChangedListener {
        void onOrderFilterChanged(OrderFilter orderFilter);
    }

    public void setListener(OrderFilterChangedListener listener) {
        this.listener = listener;
    }

    public void setDate(Date date) {
        // The listener is told even when the date is the same; only mustReload depends on a real
        // change.
        if(this.date == null || !this.date.equals(date)) {
            this.date = date;
            mustReload = true;
        }
        sendFilterChanged();
    }

    public void nextDate() {
        // Moves ahead one day, for example from the 10th to the 11th, and goes through setDate so
        // its reload and notify rules apply.
        Date nextDate = DateUtils.addDays(date, 1);
        setDate(nextDate);
    }

    public void previousDate() {
        Date previousDate = DateUtils.addDays(date, -1);
        setDate(previousDate);
    }

    public void setWarehouseId(int warehouseId) {
        if(this.warehouseId != warehouseId) {
            this.warehouseId = warehouseId;
            mustReload = true;
        }
        sendFilterChanged();
    }

    public void setRoute(Route route) {
        this.route = route;
        sendFilterChanged();
    }

    public String getRouteName() {

        if (route == null || route.name == null)
            return "";

        return route.name;
    }

    public String getCity() {
        if(city == null) {
            return "";
        }
        return city;
    }
    public void setCity(String city) {
        // Unlike date and warehouse, an equal city returns without notifying. A null current city
        // always counts as changed.
        if(this.city != null && this.city.equals(city)) { // only if city has changed!
            return;
        }
        this.city = city;
        sendFilterChanged();
    }

    public void setCustomerName(String customerName) {
        if(this.customerName != null && this.customerName.equals(customerName)) { // only if customerName has changed!
            return;
        }
        this.customerName = customerName;
        sendFilterChanged();
    }

    private void sendFilterChanged() {
        if(listener != null)
            listener.onOrderFilterChanged(this);
    }

    public OrderToServeFilter convertToOrderToServeFilter() {
        OrderToServeFilter filter = new OrderToServeFilter();
        // Start and end are the same day in dd/MM/yyyy, so the filter covers exactly that date,
        // matched on delivery date.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        filter.startDate = format.format(this.date);
        filter.endDate = format.format(this.date);
        filter.useDeliveryDate = true;
        filter.warehouseId = this.warehouseId;
        return filter;
    }
}
