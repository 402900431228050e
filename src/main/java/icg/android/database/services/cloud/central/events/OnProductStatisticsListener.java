package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.product.TopProduct;

import java.util.List;

/**
 * Top products of a customer loaded by ProductsService. No-op default.
 */
public interface OnProductStatisticsListener extends OnServiceErrorListener {

    default void onCustomerTopProductsLoaded(List<TopProduct> topProducts) {
    }
}
