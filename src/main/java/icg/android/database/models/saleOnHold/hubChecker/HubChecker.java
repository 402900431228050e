package icg.android.database.models.saleOnHold.hubChecker;

import icg.android.database.models.configuration.HUBConfig;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;

import javax.inject.Inject;

/**
 * Tells whether the hub of the sales on hold answers: the hub of another terminal of the shop
 * (network hub) or the hub of the cloud, whichever this terminal uses. Each check runs on the
 * calling thread and waits a few seconds at most.
 */
public class HubChecker {

    private final IConfiguration configuration;

    @Inject
    public HubChecker(IConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * True when the hub answers; a terminal that is itself the network hub always reaches it.
     */
    public boolean isHubOnLineSync() {
        HUBConfig hubConfig = configuration.getHubConfig();
        if (hubConfig == null)
            return false;
        if (hubConfig.hubModel == HUBConfig.HUB_MODEL_NET && configuration.getPos() != null
                && hubConfig.netServiceParams.getServerPosId() == configuration.getPos().posId)
            return true;

        HubServiceWeb service = new HubServiceWeb();
        service.setConnectionParams(hubConfig.getServiceParams());
        return service.isActive();
    }
}
