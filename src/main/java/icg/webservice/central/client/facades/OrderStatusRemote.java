package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.hioscreen.OrderStatus;

import java.net.URI;
import java.util.UUID;

/**
 * Client-side facade for the preparation state of the orders, as the back office follows it.
 */
public class OrderStatusRemote extends CentralRemote {

    public OrderStatusRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    /**
     * The state of the order in the shop; null when it is not known.
     */
    public OrderStatus getOrderReady(UUID orderId, int shopId) throws WsClientException, WsServerException, WsConnectionException {
        return load(OrderStatus.class, "orderStatus", "getOrderReady", "orderId", orderId, "shopId", shopId);
    }
}
