package icg.android.database.models.configuration;

import android.util.Log;

import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.shop.DaoShop;
import icg.tpv.entities.cloud.HubConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;

import javax.inject.Inject;

/**
 * Reads the hub configuration of this terminal's shop from the local database: the cloud address
 * from the local configuration, the net server from the shop's hub. What cannot be read leaves
 * the cloud model.
 */
public class HubConfigLoader {
    private static final String TAG = "HUB CONFIG";

    private final DaoShop daoShop;
    private final DaoConfiguration daoConfiguration;

    @Inject
    public HubConfigLoader(DaoShop daoShop, DaoConfiguration daoConfiguration) {
        this.daoShop = daoShop;
        this.daoConfiguration = daoConfiguration;
    }

    public HUBConfig getHubConfig() {
        HUBConfig hubConfig = new HUBConfig();
        try {
            LocalConfiguration local = daoConfiguration.getLocalConfiguration();
            if (local == null) return hubConfig;

            hubConfig.cloudServiceParams = new WebServiceParams(local.getIPAddress(), local.getPort(), local.useSSL(),
                    local.getWebserviceName(), local.getLocalConfigurationId(), 0, false);

            hubConfig.posId = local.posId;
            HubConfiguration hub = daoShop.getHubConfiguration();
            hubConfig.hubModel = hub.hubModel;
            // The hub of another terminal serves the same service paths as the cloud.
            hubConfig.netServiceParams = new WebServiceParams(hub.netServerIp, hub.netServerPort, hub.netServerUseSSL,
                    local.getWebserviceName(), local.getLocalConfigurationId(), hub.netServerPosId, true);
        } catch (Exception e) {
            Log.e(TAG, "The hub configuration could not be read", e);
        }
        return hubConfig;
    }
}
