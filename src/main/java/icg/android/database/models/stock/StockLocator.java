package icg.android.database.models.stock;

import icg.android.database.services.cloud.central.StocksService;
import icg.android.database.services.cloud.central.events.OnStocksServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.product.ProductStockRecord;

/**
 * Asks the cloud for the stock of a product size in this terminal's warehouse.
 */
public class StockLocator implements OnStocksServiceListener {

    private final StocksService stocksService;
    private StockLocatorListener listener;

    public StockLocator(ICloudAccessParams cloudAccessParams) {
        // the product DAO is only needed for external stock sources, not asked here
        this.stocksService = new StocksService(cloudAccessParams, null);
        this.stocksService.setOnStocksServiceListener(this);
    }

    public void setListener(StockLocatorListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the stock on a worker thread; onProductSizeStockLoaded follows.
     */
    public void loadProductSizeStock(int productId, int productSizeId) {
        stocksService.loadProductSizeStock(productId, productSizeId);
    }

    @Override
    public void onProductSizeStockLoaded(ProductStockRecord stock) {
        if (listener != null)
            listener.onProductSizeStockLoaded(stock);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        if (listener != null)
            listener.onException(new Exception(message));
    }
}
