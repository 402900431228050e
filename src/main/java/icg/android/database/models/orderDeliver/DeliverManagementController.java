package icg.android.database.models.orderDeliver;

import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.sale.DaoSale;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.orderDeliver.OrderToDeliver;

import java.util.UUID;

import javax.inject.Inject;

/**
 * Hands over the goods of an order whose lines wait to be delivered: loads the order, marks its
 * lines delivered and keeps them so. The work runs on a thread of its own; the listener hears it.
 */
public class DeliverManagementController {

    private final DaoSale daoSale;
    private OnDeliverManagementControllerListener listener;
    private Document order = null;

    @Inject
    public DeliverManagementController(DaoSale daoSale) {
        this.daoSale = daoSale;
    }

    public void setOnDeliverManagementControllerListener(OnDeliverManagementControllerListener listener) {
        this.listener = listener;
    }

    public void loadOrder(UUID documentId) {
        new Thread(() -> {
            try {
                order = daoSale.getSale(documentId);
                if (order == null) {
                    if (listener != null) listener.onOrderCleared();
                } else if (listener != null)
                    listener.onOrderToDeliverLoaded(new OrderToDeliver());
            } catch (Exception e) {
                sendError(e);
            }
        }).start();
    }

    public void markAllLinesAsDelivered() {
        if (order == null) return;
        for (DocumentLine line : order.getLines())
            line.setDeliveryPending(false);
    }

    /**
     * Keeps the lines of the order as they were marked; the order is then done with.
     */
    public void confirmOrderDelivering() {
        Document delivered = order;
        if (delivered == null) return;
        new Thread(() -> {
            try {
                daoSale.saveSale(delivered, true);
                order = null;
                if (listener != null) listener.onOrderDelivered();
            } catch (Exception e) {
                sendError(e);
            }
        }).start();
    }

    private void sendError(Exception e) {
        if (listener != null)
            listener.onError(e.getMessage(), e.getStackTrace(), ServiceErrorType.undefined, "");
    }
}
