package icg.android.database.models.document.saleOnHoldAccess;

import icg.android.database.models.configuration.HUBConfig;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.BrokenSalesRecover;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;

import javax.inject.Inject;

/**
 * Frees the sales on hold this terminal left locked in the hub (after a crash or a lost
 * connection), so other terminals can open them. The locks are kept while a sale broken in the
 * middle of a payment waits to be recovered here.
 */
public class LockEraser {

    private final IConfiguration configuration;
    private final BrokenSalesRecover brokenSalesRecover;

    @Inject
    public LockEraser(IConfiguration configuration, BrokenSalesRecover brokenSalesRecover) {
        this.configuration = configuration;
        this.brokenSalesRecover = brokenSalesRecover;
    }

    /**
     * Works on the caller's thread, which waits for the hub. A terminal not configured yet, or
     * without a hub configuration, has nothing to free.
     */
    public void erase() {
        if (configuration.getPos() == null)
            return;

        if (brokenSalesRecover.searchForBrokenSale() != null)
            return;

        HUBConfig hubConfig = configuration.getHubConfig();
        if (hubConfig == null)
            return;

        HubServiceWeb hubService = new HubServiceWeb();
        hubService.setConnectionParams(hubConfig.getServiceParams());
        hubService.deletePosLocks(configuration.getPos().posId);
    }
}
