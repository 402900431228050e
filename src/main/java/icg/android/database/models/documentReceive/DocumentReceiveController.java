/*
 * Stores, for its whole life, the configuration, cloud document loader and global audit manager
 * handed to its constructor through dependency injection.
 */
package icg.android.database.models.documentReceive;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;

import javax.inject.Inject;

/**
 * The reception of a document of the cloud in the shop.
 */
public class DocumentReceiveController {

    private final IConfiguration configuration;
    private final CloudDocumentLoader cloudDocumentLoader;
    private final GlobalAuditManager globalAuditManager;

    /**
     * The injector calls this constructor with all three objects; each goes into a final field, so
     * it is set exactly once and cannot be replaced later.
     */
    @Inject
    public DocumentReceiveController(IConfiguration configuration, CloudDocumentLoader cloudDocumentLoader, GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.cloudDocumentLoader = cloudDocumentLoader;
        this.globalAuditManager = globalAuditManager;
    }
}
