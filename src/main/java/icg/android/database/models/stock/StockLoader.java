/*
 * Looks up the stock of one product size in one warehouse. loadStock maps the size to its product
 * through the DAO, asks StocksService for that product's stock, and keeps the record matching both
 * ids, or a zero-stock record when none matches. getStock runs this on a new thread and reports to
 * the listener, while loadProductSizeStockSync runs it on the caller's thread and turns any
 * exception into the zero record.
 */
package icg.android.database.models.stock;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.StocksService;
import icg.android.database.services.product.DaoProduct;
import icg.tpv.entities.product.ProductStock;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.entities.warehouse.WarehouseFilter;

import javax.inject.Inject;

/**
 * Asks the cloud for the stock of a product size in a warehouse.
 */
public class StockLoader {

    private final DaoProduct daoProduct;
    private final StocksService stocksService;
    private OnStockLoaderListener listener;

    @Inject
    public StockLoader(IConfiguration configuration, DaoProduct daoProduct) {
        this.daoProduct = daoProduct;
        this.stocksService = new StocksService(configuration.getLocalConfiguration(), daoProduct);
    }

    public void setListener(OnStockLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the stock on a worker thread; onProductSizeStockLoaded follows.
     */
    public void getStock(final int productSizeId, final int warehouseId) {
        // Each call starts its own thread, so callbacks of concurrent calls may arrive in any
        // order.
        new Thread(() -> {
            try {
                ProductStockRecord record = loadStock(productSizeId, warehouseId);
                // The listener is read when the load ends, so one set after getStock still gets
                // the result; with none set, the result is dropped.
                if (listener != null)
                    listener.onProductSizeStockLoaded(record);
            } catch (Exception e) {
                if (listener != null)
                    listener.onException(e);
            }
        }).start();
    }

    /**
     * The stock on the caller's thread; a record with no stock when it cannot be had.
     */
    public ProductStockRecord loadProductSizeStockSync(int productSizeId, int warehouseId) {
        try {
            return loadStock(productSizeId, warehouseId);
        } catch (Exception e) {
            return emptyRecord(productSizeId, warehouseId);
        }
    }

    private ProductStockRecord loadStock(int productSizeId, int warehouseId) throws Exception {
        int productId = daoProduct.getProductIdFromProductSize(productSizeId);
        ProductStock productStock = stocksService.loadProductStockSync(productId, new WarehouseFilter());
        for (ProductStockRecord record : productStock.getStocks()) {
            // Both ids must match and the first match wins: for size 7 in warehouse 2, a record
            // for size 7 in warehouse 3 is skipped.
            if (record.productSizeId == productSizeId && record.warehouseId == warehouseId)
                return record;
        }
        return emptyRecord(productSizeId, warehouseId);
    }

    private static ProductStockRecord emptyRecord(int productSizeId, int warehouseId) {
        ProductStockRecord record = new ProductStockRecord();
        record.productSizeId = productSizeId;
        record.warehouseId = warehouseId;
        // Zero also stands for "no record found" and, in the sync path, for a failure, so callers
        // cannot tell these apart.
        record.stock = 0;
        return record;
    }
}
