/*
 * Sends new production orders to the production service. A caller first picks the product and size
 * with setProductAndSize, then createNewProduction copies that choice and sends the order from a
 * new thread, with the sale warehouse from the configuration and the user's seller id. The
 * listener hears progress on, then onProductionFinalized or onException, then progress off; these
 * calls arrive on the worker thread, not the caller's.
 */
package icg.android.bakery.production;

import icg.android.bakery.production.model.ProductionService;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.document.DaoDocumentType;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.tpv.entities.production.Production;

/**
 * Creates production orders: the product size is chosen first (setProductAndSize), then
 * createNewProduction sends the order of that many units to the service on a worker thread, for
 * the sale warehouse and the current seller, and audits it.
 */
public class ProductionOrderFactory {

    private final IConfiguration configuration;
    private final User user;
    private final GlobalAuditManager globalAuditManager;
    private final DaoDocumentType daoDocumentType;
    private final ProductionService service;
    private ProductionOrderFactoryListener listener;

    /**
     * A value of -1 means no product chosen; createNewProduction ignores calls until
     * setProductAndSize gives a positive product id.
     */
    private int productId = -1;
    private int productSizeId = -1;

    public ProductionOrderFactory(IConfiguration configuration, User user, GlobalAuditManager globalAuditManager, DaoDocumentType daoDocumentType) {
        this.configuration = configuration;
        this.user = user;
        this.globalAuditManager = globalAuditManager;
        this.daoDocumentType = daoDocumentType;
        this.service = new ProductionService();
        // Connection parameters are set once, when the factory is built.
        this.service.setConnectionParams(configuration.getLocalConfiguration());
    }

    public void setListener(ProductionOrderFactoryListener listener) {
        this.listener = listener;
    }

    public void setProductAndSize(int productId, int productSizeId) {
        this.productId = productId;
        this.productSizeId = productSizeId;
    }

    /**
     * Nothing is created while no product was chosen or for units of 0 or less.
     */
    public void createNewProduction(double units) {
        if (productId <= 0 || units <= 0)
            return;
        // Copies the choice into locals so a setProductAndSize call made while the request runs
        // does not change the order being sent.
        final int productId = this.productId;
        final int productSizeId = this.productSizeId;
        new Thread(() -> {
            sendProgress(true);
            try {
                Production production = service.newProduction(productId, productSizeId, units, configuration.getSaleWarehouseId(), 0, user.getSellerId());
                if (globalAuditManager != null) {
                    // The audit comments are empty when the service returns no production.
                    String comments = production == null ? "" : production.getProductName() + " " + production.getUnitsAndDocument();
                    globalAuditManager.audit("NEW PRODUCTION ORDER", comments);
                }
                if (listener != null)
                    listener.onProductionFinalized();
            } catch (Exception e) {
                Exception ex = e;
                // A connection failure is replaced by a readable unreachable-server message and
                // the cloud service is marked offline; other exceptions reach the listener
                // unchanged.
                if (ex instanceof WsConnectionException) {
                    ex = new Exception(MsgCloud.getMessage("CloudServerUnreachable"));
                    ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                }
                if (listener != null)
                    listener.onException(ex);
            } finally {
                // Runs after success or failure, so every request ends with a progress-off call to
                // the listener.
                sendProgress(false);
            }
        }).start();
    }

    private void sendProgress(boolean inProgress) {
        if (listener != null)
            listener.onProgress(inProgress);
    }
}
