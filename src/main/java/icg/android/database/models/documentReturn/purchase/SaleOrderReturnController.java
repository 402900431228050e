/*
 * Holds the collaborators for cancelling a sale order: a cloud document loader, the return editor
 * also used for purchases, and a sale order loader.
 */
package icg.android.database.models.documentReturn.purchase;

import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.saleOrder.SaleOrderLoader;

import javax.inject.Inject;

/**
 * Cancels a sale order: the order and its return.
 */
public class SaleOrderReturnController {

    private final CloudDocumentLoader cloudDocumentLoader;
    private final PurchaseReturnEditor purchaseReturnEditor;
    private final SaleOrderLoader saleOrderLoader;

    /**
     * Arguments are stored unchecked in final fields, as the injector passes them.
     */
    @Inject
    public SaleOrderReturnController(CloudDocumentLoader cloudDocumentLoader, PurchaseReturnEditor purchaseReturnEditor, SaleOrderLoader saleOrderLoader) {
        this.cloudDocumentLoader = cloudDocumentLoader;
        this.purchaseReturnEditor = purchaseReturnEditor;
        this.saleOrderLoader = saleOrderLoader;
    }
}
