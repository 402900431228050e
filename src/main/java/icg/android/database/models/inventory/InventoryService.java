/*
 * Sends inventory requests to the cloud through ResourceClient and turns each answer into a
 * CommandResult. Each public method builds its parameters with newParams, which adds the terminal
 * id, then passes them to call with the expected result type and the operation name. call posts to
 * the inventory segment, reads the stream into that type and closes the response. The two filter
 * methods also catch failures while serializing the filter.
 */
package icg.android.database.models.inventory;

import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.android.database.models.saleOnHold.hubService.ServiceWeb;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.entities.SafeSerializer;
import icg.tpv.entities.inventory.CheckProduct;
import icg.tpv.entities.inventory.InventoryLine;
import icg.tpv.entities.inventory.InventoryLines;
import icg.tpv.entities.inventory.ProductsFilter;

/**
 * Asks the cloud, on the caller's thread, what an inventory by RFID tags needs: the inventory line
 * (stock and location) of a product size in a warehouse, the products a group filter selects, and
 * whether a product size is among them. Every answer is a CommandResult: OK with the entity,
 * CONNECTION_LOST, or KO with the message.
 */
public class InventoryService extends ServiceWeb {

    /**
     * Passed as the timeout of every request that call sends.
     */
    private static final int TIMEOUT = 30;

    /**
     * No try block is needed here because call catches its own failures and returns them as a
     * result.
     */
    public CommandResult loadInventoryLine(int productSizeId, int warehouseId) {
        PostParams qp = newParams();
        qp.addParam("productSizeId", String.valueOf(productSizeId));
        qp.addParam("warehouseId", String.valueOf(warehouseId));
        return call(InventoryLine.class, qp, "loadInventoryLine");
    }

    public CommandResult loadInventoryProducts(ProductsFilter filter) {
        try {
            PostParams qp = newParams();
            // serialize runs inside the try, so a failure in it, or a null filter, becomes a
            // result instead of an exception.
            qp.addParam("xmlFilter", filter.serialize());
            return call(InventoryLines.class, qp, "loadInventoryProducts");
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    /**
     * The filter and the product size go in the same request, so the cloud answers with one
     * CheckProduct.
     */
    public CommandResult checkProductBelongsFilter(ProductsFilter filter, int productSizeId) {
        try {
            PostParams qp = newParams();
            qp.addParam("xmlFilter", filter.serialize());
            qp.addParam("productSizeId", String.valueOf(productSizeId));
            return call(CheckProduct.class, qp, "checkProductBelongsFilter");
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
    }

    /**
     * terminalId is added first, so every request carries the terminal's guid as well as its own
     * parameters.
     */
    private PostParams newParams() {
        PostParams qp = new PostParams();
        qp.addParam("terminalId", getPosGuid());
        return qp;
    }

    /**
     * Builds the segments from inventory and the operation name, for example inventory and
     * loadInventoryLine, then reads the stream into resultClass. A missing stream or a null read
     * both give KO with Empty answer.
     */
    private <T> CommandResult call(Class<T> resultClass, PostParams params, String operation) {
        try {
            ServiceResponseStream response = ResourceClient.loadResource(getUri(), buildSegments("inventory", operation), params, TIMEOUT);
            try {
                T result = response.getServiceStream() == null ? null : new SafeSerializer().read(resultClass, response.getServiceStream());
                if (result == null)
                    return new CommandResult(ExecutionResult.KO, null, "Empty answer");
                return new CommandResult(ExecutionResult.OK, result);
            } finally {
                // Runs on every path, including the KO return and a failed read, so the response
                // is always closed.
                response.close();
            }
        } catch (Exception e) {
            // Failures in loading, reading or closing all end up here.
            return getCommandResultFromException(e);
        }
    }
}
