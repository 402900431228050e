package icg.android.database.models.document.documentEditor;

import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.android.database.models.saleOnHold.hubService.ServiceWeb;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.inventory.InventoryLines;
import icg.tpv.entities.inventory.ProductsFilter;

/**
 * Sends the stock counts made on the terminal to the cloud, which keeps the stock: a count
 * (closed as it is), an inventory that regularizes the stock, or a stock adjustment. It also
 * reads the products a count is limited to. Calls run on the caller's thread.
 */
public class InventoryService extends ServiceWeb {

    private static final int TIMEOUT = 60;

    /** Closes the count; the stock is not changed. Throws when the cloud does not take it. */
    public void finalizeInventoryCount(Document document) throws Exception {
        sendDocument("finalizeInventoryCount", document);
    }

    /** Closes the count and sets the stock of the warehouse to the units counted. */
    public void finalizeInventory(Document document) throws Exception {
        sendDocument("finalizeInventory", document);
    }

    /** Changes the stock by the units of each line. */
    public void finalizeStockAdjustment(Document document) throws Exception {
        sendDocument("finalizeStockAdjustment", document);
    }

    /**
     * The products of the warehouse that pass the filter, as lines of a count (resultData holds
     * the InventoryLines when OK). An unreachable cloud gives CONNECTION_LOST.
     */
    public CommandResult loadInventoryProducts(ProductsFilter filter) {
        try {
            PostParams qp = newParams();
            qp.addParam("xmlFilter", filter.serialize());
            InventoryLines lines = WebserviceUtils.deserializeClass(InventoryLines.class,
                    ResourceClient.loadResource(getUri(), buildSegments("inventory", "loadInventoryProducts"), qp, TIMEOUT));
            return new CommandResult(ExecutionResult.OK, lines != null ? lines : new InventoryLines());
        } catch (Exception ex) {
            return getCommandResultFromException(ex);
        }
    }

    private void sendDocument(String operation, Document document) throws Exception {
        PostParams qp = newParams();
        qp.addParam("xmlDocument", document.serialize());
        ServiceResponseStream response = ResourceClient.loadResource(getUri(), buildSegments("inventory", operation), qp, TIMEOUT);
        response.close();
    }

    private PostParams newParams() {
        PostParams qp = new PostParams();
        qp.addParam("terminalId", getPosGuid());
        return qp;
    }
}
