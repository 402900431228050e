/*
 * Fetches production teams, label designs and label data through two services configured from the
 * local configuration, running each request on a new thread via run. run wraps every request in
 * onProgress(true) and onProgress(false) calls to the listener and turns any exception into
 * onException. The team list is also kept in a field, so later callers can read it without another
 * request.
 */
package icg.android.bakery.production.model;

import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.android.bakery.labelDesign.model.LabelDataProvider;
import icg.android.bakery.labelDesign.model.LabelService;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignList;
import icg.tpv.entities.production.Production;
import icg.tpv.entities.production.ProductionTeam;

import java.util.List;

/**
 * Data the production screen loads on demand, on a worker thread: the production teams (once),
 * the label designs and the label data of a production, and a label design to preview.
 */
public class ProductionWorkspace {

    private final ProductionService productionService;
    private final LabelService labelService;
    private List<ProductionTeam> productionTeamList;
    private ProductionWorkspaceListener listener;

    public ProductionWorkspace(IConfiguration configuration) {
        productionService = new ProductionService();
        productionService.setConnectionParams(configuration.getLocalConfiguration());
        labelService = new LabelService();
        labelService.setConnectionParams(configuration.getLocalConfiguration());
    }

    public void setListener(ProductionWorkspaceListener listener) {
        this.listener = listener;
    }

    /** null until loadProductionTeamList has loaded them. */
    public List<ProductionTeam> getProductionTeamList() {
        return productionTeamList;
    }

    public void loadProductionTeamList() {
        run(() -> {
            List<ProductionTeam> list = productionService.loadProductionTeamList();
            // Stored before the listener is called, so the listener can already read it through
            // getProductionTeamList.
            productionTeamList = list;
            if (listener != null)
                listener.onProductionTeamListLoaded(list);
        });
    }

    public void loadLabelDesign(int labelDesignId) {
        run(() -> {
            LabelDesign labelDesign = labelService.loadLabelDesign(labelDesignId);
            // A null design produces no callback apart from the progress ones.
            if (labelDesign != null && listener != null)
                listener.onLabelDesignLoaded(labelDesign);
        });
    }

    /**
     * Loads the label designs and the label data of the production's product size, with the
     * production's batch, for the print label popup.
     */
    public void loadLabelData(Production production, LabelDataProvider labelDataProvider, int priceListId) {
        run(() -> {
            LabelDesignList labelDesignList = labelService.loadLabelDesignList();
            // The provider loads the product size's data first; the batch is set after that load,
            // and only when the production has a non-empty batch name.
            labelDataProvider.loadProductData(production.productId, production.productSizeId, priceListId);
            if (production.batchName != null && !production.batchName.isEmpty())
                labelDataProvider.setBatch(production.batchName);
            // Index 0 is the first loaded product data entry, the one handed to the listener.
            LabelProductData labelProductData = labelDataProvider.getProductData(0);
            if (listener != null)
                listener.onLabelDataLoaded(production, labelDesignList, labelProductData);
        });
    }

    private interface ServiceCall {
        void execute() throws Exception;
    }

    /**
     * Each call starts a separate thread, so two loads in a row run concurrently and their
     * callbacks may arrive in either order. The listener field is read again at each callback, so
     * replacing it meanwhile redirects the later events.
     */
    private void run(ServiceCall call) {
        new Thread(() -> {
            if (listener != null)
                listener.onProgress(true);
            try {
                call.execute();
            } catch (Exception e) {
                Exception ex = e;
                // A connection failure becomes a readable message and also marks the cloud service
                // offline in the shared ConnectionStatus; other exceptions pass through unchanged.
                if (ex instanceof WsConnectionException) {
                    ex = new Exception(MsgCloud.getMessage("CloudServerUnreachable"));
                    ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                }
                if (listener != null)
                    listener.onException(ex);
            } finally {
                // Inside finally, so the progress indicator is switched off after a success and
                // after an error alike.
                if (listener != null)
                    listener.onProgress(false);
            }
        }).start();
    }
}
