package icg.android.database.models.document.saleOnHoldAccess;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.BrokenSalesRecover;
import icg.android.database.models.saleOnHold.HubProxy;

import javax.inject.Inject;

/**
 * Frees the sales on hold this terminal left locked in the hub (after a crash or a lost
 * connection), so other terminals can open them. The locks are kept while a sale broken in the
 * middle of a payment waits to be recovered here.
 */
public class LockEraser {

    private final IConfiguration configuration;
    private final BrokenSalesRecover brokenSalesRecover;
    private final HubProxy hubProxy;
    private final GlobalAuditManager globalAuditManager;

    @Inject
    public LockEraser(IConfiguration configuration, BrokenSalesRecover brokenSalesRecover, HubProxy hubProxy, GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.brokenSalesRecover = brokenSalesRecover;
        this.hubProxy = hubProxy;
        this.globalAuditManager = globalAuditManager;
    }

    /**
     * Works on the caller's thread, which waits for the hub. A terminal not configured yet has
     * nothing to free.
     */
    public void erase() {
        if (configuration.getPos() == null)
            return;

        if (brokenSalesRecover.searchForBrokenSale() != null) {
            globalAuditManager.audit("SALE ON HOLD - LOCKS KEPT", "A broken sale is waiting to be recovered");
            return;
        }

        hubProxy.updateConfig();
        if (!hubProxy.deletePosLocks())
            globalAuditManager.audit("SALE ON HOLD - LOCKS NOT DELETED", "Hub unreachable or refused");
    }
}
