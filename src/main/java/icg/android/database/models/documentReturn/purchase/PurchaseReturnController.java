/*
 * Holds the collaborators for returning a purchase, each supplied by constructor injection and
 * kept in a final field.
 */
package icg.android.database.models.documentReturn.purchase;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentType.DocumentTypeLoader;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.purchase.DaoPurchase;

import javax.inject.Inject;

/**
 * Returns a purchase: the purchase, the document type of its return and the return itself.
 */
public class PurchaseReturnController {

    private final IConfiguration configuration;
    /**
     * The same editor class is injected into SaleOrderReturnController.
     */
    private final PurchaseReturnEditor purchaseReturnEditor;
    private final DocumentTypeLoader documentTypeLoader;
    private final DaoPurchase daoPurchase;
    private final DaoDocumentType daoDocumentType;

    /**
     * Dependency injection calls this constructor; the arguments are stored as given, with no null
     * checks.
     */
    @Inject
    public PurchaseReturnController(IConfiguration configuration, PurchaseReturnEditor purchaseReturnEditor, DocumentTypeLoader documentTypeLoader, DaoPurchase daoPurchase, DaoDocumentType daoDocumentType) {
        this.configuration = configuration;
        this.purchaseReturnEditor = purchaseReturnEditor;
        this.documentTypeLoader = documentTypeLoader;
        this.daoPurchase = daoPurchase;
        this.daoDocumentType = daoDocumentType;
    }
}
