package icg.android.bakery.delivery.ordersFrame.model;

import icg.android.bakery.delivery.DeliveryService;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.tpv.entities.document.OrderToServeLine;

import java.util.ArrayList;
import java.util.List;

/**
 * The products to deliver of the orders checked on the delivery screen. Every change of the
 * orders or of the delivery team loads the lines again from the service on a worker thread (the
 * service keeps only the products of the team), and the listener gets them with the filter.
 */
public class DeliveryDatasource implements DeliveryFilter.DeliveryFilterListener {

    private final DeliveryService service;
    private final DeliveryFilter filter = new DeliveryFilter();
    private final List<Integer> selectedOrderIds = new ArrayList<>();
    private List<OrderToServeLine> deliveryList = new ArrayList<>();
    private DeliveryDatasourceListener listener;
    private int loadCounter;

    public DeliveryDatasource(IConfiguration configuration) {
        service = new DeliveryService();
        service.setConnectionParams(configuration.getLocalConfiguration());
        filter.setListener(this);
    }

    public void setListener(DeliveryDatasourceListener listener) {
        this.listener = listener;
    }

    public DeliveryFilter getFilter() {
        return filter;
    }

    public List<Integer> getSelectedOrderIds() {
        return new ArrayList<>(selectedOrderIds);
    }

    /** The lines to deliver of the orders checked, for the team of the filter. */
    public List<OrderToServeLine> getDeliveryList() {
        return deliveryList;
    }

    /** The lines to deliver that have units left to serve. */
    public List<OrderToServeLine> getFilteredList() {
        List<OrderToServeLine> result = new ArrayList<>();
        for (OrderToServeLine line : deliveryList)
            if (line.units > 0)
                result.add(line);
        return result;
    }

    public void addOrder(int orderId) {
        if (!selectedOrderIds.contains(orderId))
            selectedOrderIds.add(orderId);
        reload();
    }

    public void addAllOrders(List<Integer> orderIds) {
        for (Integer orderId : orderIds)
            if (!selectedOrderIds.contains(orderId))
                selectedOrderIds.add(orderId);
        reload();
    }

    public void removeOrder(int orderId) {
        selectedOrderIds.remove(Integer.valueOf(orderId));
        reload();
    }

    public void removeAllOrders() {
        clear();
    }

    /** Unchecks every order and empties the list. */
    public void clear() {
        selectedOrderIds.clear();
        synchronized (this) {
            loadCounter++;
            deliveryList = new ArrayList<>();
        }
        sendDeliveryListChanged();
    }

    @Override
    public void onDeliveryFilterChanged(DeliveryFilter deliveryFilter) {
        reload();
    }

    private void reload() {
        if (selectedOrderIds.isEmpty()) {
            clear();
            return;
        }
        final List<Integer> orderIds = new ArrayList<>(selectedOrderIds);
        final int deliveryTeamId = filter.deliveryTeam == null ? 0 : filter.deliveryTeam.deliveryTeamId;
        final int load;
        synchronized (this) {
            load = ++loadCounter;
        }
        new Thread(() -> {
            sendProgress(true);
            try {
                List<OrderToServeLine> list = service.loadOrderToServeLines(orderIds, deliveryTeamId);
                // A later change started another load; this answer is out of date.
                synchronized (this) {
                    if (load != loadCounter)
                        return;
                    deliveryList = list == null ? new ArrayList<>() : list;
                }
                sendDeliveryListChanged();
            } catch (Exception e) {
                sendException(e);
            } finally {
                sendProgress(false);
            }
        }).start();
    }

    private void sendDeliveryListChanged() {
        if (listener != null)
            listener.onDeliveryListChanged(deliveryList, filter);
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
