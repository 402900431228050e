/*
 * Sends product, stock, serial number and batch queries to a web service on the calling thread and
 * wraps each answer in a CommandResult. Each public method fills PostParams, starting with the
 * terminal's guid, and hands them to call with the path segments of the request. call reads the
 * entity of the given class from the response, or turns any exception into a result through the
 * inherited getCommandResultFromException.
 */
package icg.android.database.models.document.productLocator;

import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.android.database.models.saleOnHold.hubService.ServiceWeb;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.entities.SafeSerializer;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductList;
import icg.tpv.entities.product.ProductStock;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.entities.product.SerialNumberData;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.Date;
import java.util.List;

/**
 * Asks the cloud, on the calling thread, what the product locator cannot find in this terminal's
 * database: products by bar code or reference, the stock of product sizes in a warehouse, and
 * serial numbers and batches. Each answer is a CommandResult: OK with the entity read (null when
 * the cloud has none), CONNECTION_LOST when the cloud cannot be reached, KO otherwise.
 */
public class ProductLocatorService extends ServiceWeb {

    /**
     * One timeout value that call passes to ResourceClient.loadResource for every request.
     */
    private static final int TIMEOUT = 15;

    public CommandResult getProductByBarcode(String barCode, int priceListId) {
        PostParams params = newParams();
        params.addParam("barCode", barCode);
        // The int ids are sent as decimal strings, as in every method here.
        params.addParam("priceListId", Integer.toString(priceListId));
        return call(ProductInfo.class, params, "products", "loadProductByBarCode");
    }

    public CommandResult loadProductByReference(String reference) {
        PostParams params = newParams();
        params.addParam("reference", reference);
        return call(ProductInfo.class, params, "products", "loadProductByReference");
    }

    public CommandResult getProductStock(int productSizeId, int warehouseId) {
        PostParams params = newParams();
        params.addParam("productSizeId", Integer.toString(productSizeId));
        params.addParam("warehouseId", Integer.toString(warehouseId));
        return call(ProductStockRecord.class, params, "stocks", "loadProductSizeStockInWarehouse");
    }

    public CommandResult getProductsStock(ProductList products, int warehouseId) {
        PostParams params = newParams();
        // If the product list cannot be serialized, the failed result is returned before any
        // request is made.
        try {
            params.addParam("xmlProducts", products.serialize());
        } catch (Exception e) {
            return getCommandResultFromException(e);
        }
        params.addParam("warehouseId", Integer.toString(warehouseId));
        return call(ProductStock.class, params, "stocks", "loadProductsStockInWarehouse");
    }

    public CommandResult getStockBySerialNumber(int productSizeId, int warehouseId, String serialNumber) {
        PostParams params = newParams();
        params.addParam("productSizeId", Integer.toString(productSizeId));
        params.addParam("warehouseId", Integer.toString(warehouseId));
        params.addParam("serialNumber", serialNumber);
        return call(ProductStockRecord.class, params, "stocks", "loadSerialNumberStock");
    }

    public CommandResult getSerialNumberByRFIDTag(String tag) {
        PostParams params = newParams();
        params.addParam("tag", tag);
        return call(SerialNumberData.class, params, "products", "loadSerialNumberByTag");
    }

    public CommandResult getBatchData(String batch, Date expirationDate) {
        PostParams params = newParams();
        params.addParam("batch", batch);
        // A null expiration date is still sent, as an empty string, so the parameter is always
        // present.
        params.addParam("expirationDate", expirationDate == null ? "" : XmlDataUtils.getCodedDate(expirationDate));
        return call(SerialNumberData.class, params, "products", "loadBatch");
    }

    private PostParams newParams() {
        PostParams params = new PostParams();
        // The terminal's guid goes into the parameters before the method's own ones.
        params.addParam("terminalId", getPosGuid());
        return params;
    }

    /**
     * The varargs path becomes the URL segments, for example "stocks",
     * "loadProductSizeStockInWarehouse".
     */
    private <T> CommandResult call(Class<T> resultClass, PostParams params, String... path) {
        try {
            List<String> segments = buildSegments(path);
            ServiceResponseStream response = ResourceClient.loadResource(getUri(), segments, params, TIMEOUT);
            try {
                // A response without a stream still gives an OK result, with a null entity, so
                // callers must check the entity as well as the result.
                T result = response.getServiceStream() == null ? null : new SafeSerializer().read(resultClass, response.getServiceStream());
                return new CommandResult(ExecutionResult.OK, result);
            } finally {
                // Closed in finally, so the response is released even when reading fails; that
                // exception then reaches the outer catch.
                response.close();
            }
        } catch (Exception e) {
            // Failures to build segments, load, read or close all end here as a CommandResult
            // rather than a thrown exception.
            return getCommandResultFromException(e);
        }
    }
}
