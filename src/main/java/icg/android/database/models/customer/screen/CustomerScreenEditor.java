package icg.android.database.models.customer.screen;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.log.DaoLog;

import javax.inject.Inject;

/**
 * Edits the customer screen of the shop: its resources, theme and what it shows, with the audit of
 * the changes.
 */
public class CustomerScreenEditor {

    private final IConfiguration configuration;
    private final DaoLog daoLog;
    private final GlobalAuditManager globalAuditManager;

    @Inject
    public CustomerScreenEditor(IConfiguration configuration, DaoLog daoLog, GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.daoLog = daoLog;
        this.globalAuditManager = globalAuditManager;
    }
}
