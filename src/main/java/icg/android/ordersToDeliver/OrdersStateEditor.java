/*
 * Sends one delivery-state change for an order to the portal and relays the outcome. changeState
 * records the order as pending and passes the parsed ids, shop and a log line to
 * PortalRestService, whose callbacks arrive here. The success callback writes the new state into
 * that pending order and tells the listener. The error callback tells the listener with whatever
 * order was pending.
 */
package icg.android.ordersToDeliver;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.portalRest.OnPortalRestServiceListener;
import icg.android.database.services.portalRest.PortalRestService;
import icg.tpv.entities.document.OrderToDeliver;

import java.util.UUID;

/**
 * Changes the delivery state of an order in the portal. The change is logged with the user who
 * made it; the answer arrives at the listener, matched back to the order by its unified id.
 */
public class OrdersStateEditor implements OnPortalRestServiceListener {

    public interface OnOrdersStateEditorListener {
        void onOrderStateChanged(OrderToDeliver order, int newState);

        void onOrderStateNotChanged(OrderToDeliver order, String message);
    }

    private final IConfiguration configuration;
    private final User user;
    private final PortalRestService service;
    private OnOrdersStateEditorListener listener;
    /**
     * Only one order is held at a time. A second changeState before the first answer replaces it,
     * and the answer is applied to whichever order is held when it arrives.
     */
    private volatile OrderToDeliver pendingOrder;

    public OrdersStateEditor(IConfiguration configuration, User user) {
        this.configuration = configuration;
        this.user = user;
        this.service = new PortalRestService(configuration.getLocalConfiguration());
        this.service.setOnPortalRestServiceListener(this);
    }

    public void setListener(OnOrdersStateEditorListener listener) {
        this.listener = listener;
    }

    /** Asks the portal to move the order to newState; message goes with the change (may be empty). */
    public void changeState(OrderToDeliver order, int newState, String message) {
        pendingOrder = order;
        // For example, an order in state 2 moved to 4 gives "State 2 -> 4 by <seller name>
        // (<seller id>)".
        String logInfo = "State " + order.state + " -> " + newState + " by " + user.getSellerName() + " (" + user.getSellerId() + ")";
        // The order and document ids are strings parsed to int here. A null message is sent as ""
        // and a null saleId is replaced, so the service never receives these as null.
        service.setOrderState(parseInt(order.orderId), logInfo, newState, parseInt(order.documentId),
                order.channelId, configuration.getShop().shopId, message == null ? "" : message,
                order.saleId == null ? new UUID(0, 0) : order.saleId);
    }

    /**
     * A null or non-numeric value becomes 0, and surrounding blanks are trimmed first: " 42 "
     * gives 42 and "A1" gives 0.
     */
    private static int parseInt(String value) {
        if (value == null)
            return 0;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onOrderToDeliverStateChanged(int changedState, UUID unifiedOrderId) {
        // The pending order is read and cleared in one pass, so a repeated answer finds null and
        // notifies no one.
        OrderToDeliver order = pendingOrder;
        pendingOrder = null;
        if (order != null) {
            // The state is changed on the shared order object itself, so the grid shows the new
            // state after a plain refresh.
            order.state = changedState;
            if (listener != null)
                listener.onOrderStateChanged(order, changedState);
        }
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        OrderToDeliver order = pendingOrder;
        // On error the listener is told even when nothing was pending, and then the order it
        // receives is null.
        pendingOrder = null;
        if (listener != null)
            listener.onOrderStateNotChanged(order, message);
    }
}
