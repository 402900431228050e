/*
 * Holds the terminal configuration and the global audit manager for editing transfer reasons; both
 * arrive by injection in the constructor and stay fixed in final fields for the object's life.
 */
package icg.android.database.models.transferReason;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Edits the transfer reasons, with the audit of their changes.
 */
public class TransferReasonEditor {

    private final IConfiguration configuration;
    private final GlobalAuditManager globalAuditManager;

    @Inject
    public TransferReasonEditor(IConfiguration configuration, GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.globalAuditManager = globalAuditManager;
    }
}
