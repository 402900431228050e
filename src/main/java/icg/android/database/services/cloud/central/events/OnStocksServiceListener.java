package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.product.ProductStockRecord;

/**
 * Stock of a product size, loaded by StocksService. No-op default.
 */
public interface OnStocksServiceListener extends OnServiceErrorListener {

    default void onProductSizeStockLoaded(ProductStockRecord stock) {
    }
}
