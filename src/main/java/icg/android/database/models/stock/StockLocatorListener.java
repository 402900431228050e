package icg.android.database.models.stock;

import icg.tpv.entities.product.ProductStockRecord;

/**
 * Results of the StockLocator, given on a worker thread.
 */
public interface StockLocatorListener {

    void onProductSizeStockLoaded(ProductStockRecord record);

    void onException(Exception exception);
}
