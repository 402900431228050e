/*
 * Checks, when a sale screen opens, whether a sale cut off by a crash is left on the terminal, and
 * reports the result from a background thread. BrokenSalesRecover decides whether the screen type
 * needs a search and finds the sale. When the cloud is reachable and already holds that document,
 * the local copy is deleted and reported as absent; otherwise it is handed back for recovery. Each
 * outcome is written to the global audit.
 */
package icg.android.database.models.brokenSale;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.BrokenSalesRecover;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.sale.DaoSale;
import icg.tpv.entities.document.BrokenSale;

import javax.inject.Inject;

/**
 * Looks, when a sale screen opens, for the sale a crash interrupted while it was being paid. A
 * sale the cloud already has was finished: it is only deleted here.
 */
public class BrokenSaleController {

    private final IConfiguration configuration;
    private final BrokenSalesRecover brokenSalesRecover;
    private final GlobalAuditManager globalAuditManager;
    private final DaoSale daoSale;
    /**
     * Read on the worker thread at the moment each answer is sent; while it is null, the answers
     * are dropped.
     */
    private OnBrokenSaleControllerListener listener;

    @Inject
    public BrokenSaleController(IConfiguration configuration, BrokenSalesRecover brokenSalesRecover, GlobalAuditManager globalAuditManager,
                                DaoSale daoSale, DaoDocumentType daoDocumentType) {
        this.configuration = configuration;
        this.brokenSalesRecover = brokenSalesRecover;
        this.globalAuditManager = globalAuditManager;
        this.daoSale = daoSale;
    }

    public void setListener(OnBrokenSaleControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Answers onBrokenSaleLoaded once, on a thread of its own, when the screen searches for broken
     * sales; onBrokenSaleFound comes first when there is one.
     */
    public void searchForBrokenSale(BrokenSalesRecover.ScreenType screenType) {
        // When the screen type needs no search, no thread starts and neither callback arrives.
        if (!brokenSalesRecover.mustSearchForBrokenSales(screenType))
            return;
        new Thread(() -> {
            BrokenSale brokenSale = brokenSalesRecover.searchForBrokenSale();
            // A broken sale without a document id is treated the same as no sale.
            if (brokenSale != null && brokenSale.documentId != null) {
                if (listener != null)
                    listener.onBrokenSaleFound();
                try {
                    // The cloud is asked only while it is online; offline, the sale is kept for
                    // recovery.
                    if (ConnectionStatus.INSTANCE.isCloudServerOnLine()
                            && new SalesService(configuration.getLocalConfiguration()).documentExistInCloud(brokenSale.documentId)) {
                        globalAuditManager.audit("BROKEN SALE", "The sale is already in the cloud: deleted locally");
                        daoSale.deleteSale(brokenSale.documentId);
                        brokenSale = null;
                    } else {
                        globalAuditManager.audit("BROKEN SALE", "Recovery from possible system crash");
                    }
                } catch (Exception e) {
                    // A failed cloud query is only audited: the sale stays as found and is still
                    // handed back through onBrokenSaleLoaded.
                    globalAuditManager.audit("BROKEN SALE", "ERROR: " + e.getMessage());
                }
            } else {
                brokenSale = null;
            }
            if (listener != null)
                listener.onBrokenSaleLoaded(brokenSale);
        }).start();
    }
}
