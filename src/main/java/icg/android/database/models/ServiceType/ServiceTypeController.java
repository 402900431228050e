package icg.android.database.models.ServiceType;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.DaoServiceType;

import javax.inject.Inject;

/**
 * The service types (eat in, take away, delivery ...) of the terminal: the local ones, with the audit
 * of their changes.
 */
public class ServiceTypeController {

    private final IConfiguration configuration;
    private final DaoServiceType daoServiceType;
    private final GlobalAuditManager globalAuditManager;

    @Inject
    public ServiceTypeController(IConfiguration configuration, DaoServiceType daoServiceType, GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.daoServiceType = daoServiceType;
        this.globalAuditManager = globalAuditManager;
    }
}
