package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.product.ProductBatch;

import java.util.List;

/**
 * Batches of a product size loaded by ProductsService. No-op default.
 */
public interface OnProductBatchSearchListener extends OnServiceErrorListener {

    default void onProductBatchesLoaded(List<ProductBatch> batches) {
    }
}
