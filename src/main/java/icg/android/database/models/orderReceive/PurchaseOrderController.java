package icg.android.database.models.orderReceive;

import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

import java.util.UUID;

import javax.inject.Inject;

/**
 * Receives the purchase orders loaded from the cloud: an order's lines move into a new purchase
 * of its provider, which is saved on this terminal.
 */
public class PurchaseOrderController implements OnCloudDocumentLoaderListener {

    private final PurchaseOrderEditor purchaseOrderEditor;
    private final CloudDocumentLoader cloudDocumentLoader;
    private OnPurchaseOrderListener listener;
    private int sellerId;

    @Inject
    public PurchaseOrderController(PurchaseOrderEditor purchaseOrderEditor, CloudDocumentLoader cloudDocumentLoader) {
        this.purchaseOrderEditor = purchaseOrderEditor;
        this.cloudDocumentLoader = cloudDocumentLoader;
        cloudDocumentLoader.setOnCloudDocumentLoaderListener(this);
    }

    public void setOnPurchaseOrderListener(OnPurchaseOrderListener listener) {
        this.listener = listener;
    }

    /** Loads the order from the cloud, for the seller to receive it; onOrderLoaded follows. */
    public void loadOrder(UUID orderId, int sellerId) {
        this.sellerId = sellerId;
        cloudDocumentLoader.loadPurchase(orderId);
    }

    @Override
    public void onDocumentLoaded(Document order) {
        if (order == null) {
            onException(new Exception(MsgCloud.getMessage("DocumentNotFound")));
            return;
        }
        try {
            purchaseOrderEditor.newPurchase(order, sellerId);
        } catch (Exception e) {
            onException(e);
            return;
        }
        if (listener != null)
            listener.onOrderLoaded(purchaseOrderEditor.getOrder(), purchaseOrderEditor.getPurchase());
    }

    /** Moves units of a line between the order and the purchase (see PurchaseOrderEditor.moveUnits). */
    public void moveUnits(Document from, Document to, int lineNumber, double units) {
        purchaseOrderEditor.moveUnits(from, to, lineNumber, units);
    }

    /**
     * Saves the purchase on a worker thread; onPurchaseSaved follows. The order counts as being
     * received on this terminal from now on (PurchaseControl).
     */
    public void savePurchase() {
        PurchaseControl.getPurchaseOrderIdMap().put(purchaseOrderEditor.getOrder().getHeader().getDocumentId(), System.currentTimeMillis());
        new Thread(() -> {
            try {
                purchaseOrderEditor.savePurchase();
                if (listener != null)
                    listener.onPurchaseSaved();
            } catch (Exception e) {
                onException(e);
            }
        }).start();
    }

    @Override
    public void onException(Exception exception) {
        if (listener != null)
            listener.onException(exception);
    }
}
