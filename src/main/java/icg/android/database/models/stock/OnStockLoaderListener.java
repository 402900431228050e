package icg.android.database.models.stock;

import icg.tpv.entities.product.ProductStock;
import icg.tpv.entities.product.ProductStockRecord;

/**
 * Results of the StockLoader, given on a worker thread.
 */
public interface OnStockLoaderListener {

    /**
     * The stock of a product size in a warehouse (0 when it has none there).
     */
    void onProductSizeStockLoaded(ProductStockRecord productStockRecord);

    default void onStockLoaded(ProductStock productStock) {
        // ignored by the listeners that only ask for product sizes
    }

    void onException(Exception exception);
}
