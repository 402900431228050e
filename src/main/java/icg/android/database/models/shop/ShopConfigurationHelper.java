/*
 * Gathers three injected collaborators in final fields: the terminal configuration, the shop data
 * access object and the global audit manager, the last of which records shop configuration
 * changes.
 */
package icg.android.database.models.shop;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.shop.DaoShop;

import javax.inject.Inject;

/**
 * The configuration of the shop, with the audit of its changes.
 */
public class ShopConfigurationHelper {

    private final IConfiguration configuration;
    private final DaoShop daoShop;
    private final GlobalAuditManager globalAuditManager;

    /**
     * Built by the dependency injector, which supplies all three collaborators.
     */
    @Inject
    public ShopConfigurationHelper(IConfiguration configuration, DaoShop daoShop, GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.daoShop = daoShop;
        this.globalAuditManager = globalAuditManager;
    }
}
