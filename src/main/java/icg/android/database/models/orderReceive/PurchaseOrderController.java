package icg.android.database.models.orderReceive;

import icg.android.database.models.document.documentLoader.CloudDocumentLoader;

import javax.inject.Inject;

/**
 * Receives the purchase orders loaded from the cloud.
 */
public class PurchaseOrderController {

    private final PurchaseOrderEditor purchaseOrderEditor;
    private final CloudDocumentLoader cloudDocumentLoader;

    @Inject
    public PurchaseOrderController(PurchaseOrderEditor purchaseOrderEditor, CloudDocumentLoader cloudDocumentLoader) {
        this.purchaseOrderEditor = purchaseOrderEditor;
        this.cloudDocumentLoader = cloudDocumentLoader;
    }
}
