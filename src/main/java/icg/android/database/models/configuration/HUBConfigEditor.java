/*
 * Holds what a hub configuration edit works with: the terminal configuration, the shop, hub,
 * configuration, pos and cash count DAOs, the hub configuration loader, the global audit manager
 * and the hub synchronizer. The constructor only stores each in a final field, so the set stays
 * fixed for the editor's lifetime.
 */
package icg.android.database.models.configuration;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.saleOnHold.hubSynchronizer.HubSynchronizer;
import icg.android.database.services.cashCount.DaoCashCountSetter;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.hub.DaoHub;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.shop.DaoShop;

import javax.inject.Inject;

/**
 * Edits the hub configuration of the shop: the hub terminal, its address and the terminals
 * synchronized through it.
 */
public class HUBConfigEditor {

    private final IConfiguration configuration;
    private final DaoShop daoShop;
    private final DaoHub daoHub;
    private final DaoConfiguration daoConfiguration;
    private final DaoPos daoPos;
    private final DaoCashCountSetter daoCashCountSetter;
    /**
     * HubConfigLoader rebuilds a HUBConfig from the local database and falls back to the cloud
     * model when that read is missing or throws.
     */
    private final HubConfigLoader hubConfigLoader;
    private final GlobalAuditManager globalAuditManager;
    private final HubSynchronizer hubSynchronizer;

    /**
     * The dependency injector builds the editor and has to supply all nine arguments.
     */
    @Inject
    public HUBConfigEditor(IConfiguration configuration, DaoShop daoShop, DaoHub daoHub, DaoConfiguration daoConfiguration, DaoPos daoPos, DaoCashCountSetter daoCashCountSetter, HubConfigLoader hubConfigLoader, GlobalAuditManager globalAuditManager, HubSynchronizer hubSynchronizer) {
        this.configuration = configuration;
        this.daoShop = daoShop;
        this.daoHub = daoHub;
        this.daoConfiguration = daoConfiguration;
        this.daoPos = daoPos;
        this.daoCashCountSetter = daoCashCountSetter;
        this.hubConfigLoader = hubConfigLoader;
        this.globalAuditManager = globalAuditManager;
        this.hubSynchronizer = hubSynchronizer;
    }
}
