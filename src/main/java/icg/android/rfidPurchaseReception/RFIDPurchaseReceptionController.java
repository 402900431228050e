package icg.android.rfidPurchaseReception;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.PurchaseEditor;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.productLocator.ProductLocator;
import icg.android.database.services.log.DaoLog;

import javax.inject.Inject;

/**
 * What the RFID purchase reception screen works with: the reception editor, the product locator,
 * the loader of the purchase orders to receive, the purchase editor, the audit and the log.
 */
public class RFIDPurchaseReceptionController {

    private final IConfiguration configuration;
    private final RFIDReceptionEditor editor;
    private final ProductLocator productLocator;
    private final CloudDocumentLoader cloudDocumentLoader;
    private final PurchaseEditor purchaseEditor;
    private final GlobalAuditManager globalAuditManager;
    private final DaoLog daoLog;

    @Inject
    public RFIDPurchaseReceptionController(IConfiguration configuration, RFIDReceptionEditor editor, ProductLocator productLocator, CloudDocumentLoader cloudDocumentLoader, PurchaseEditor purchaseEditor, GlobalAuditManager globalAuditManager, DaoLog daoLog) {
        this.configuration = configuration;
        this.editor = editor;
        this.productLocator = productLocator;
        this.cloudDocumentLoader = cloudDocumentLoader;
        this.purchaseEditor = purchaseEditor;
        this.globalAuditManager = globalAuditManager;
        this.daoLog = daoLog;
    }
}
