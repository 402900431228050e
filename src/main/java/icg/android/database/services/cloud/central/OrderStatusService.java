/*
 * Fetches the ready state of one order of a shop through OrderStatusRemote and passes the
 * OrderStatus to the listener from a worker thread.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnOrderStatusServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.hioscreen.OrderStatus;
import icg.webservice.central.client.facades.OrderStatusRemote;

import java.util.Objects;
import java.util.UUID;

/**
 * Asks the cloud whether an order is ready, on a thread of its own; failures reach onError.
 */
public class OrderStatusService extends CentralService {

    private final OrderStatusRemote orderStatusRemote;

    private OnOrderStatusServiceListener listener = new OnOrderStatusServiceListener() {
    };

    public OrderStatusService(ICloudAccessParams params) {
        super(params);
        // Built once, and the configuration id must be present in params or construction fails.
        orderStatusRemote = new OrderStatusRemote(uri, params.getLocalConfigurationId().toString());
    }

    public void setOnOrderStatusServiceListener(OnOrderStatusServiceListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnOrderStatusServiceListener() {
        });
    }

    public void getOrderReady(UUID orderId, int shopId) {
        new Thread(() -> {
            try {
                OrderStatus orderStatus = orderStatusRemote.getOrderReady(orderId, shopId);
                // The status goes to the listener as the remote returned it, with no null check,
                // and any exception from the remote or from the listener itself ends in
                // handleCommonException.
                listener.onOrderReadyLoaded(orderStatus);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }
}
