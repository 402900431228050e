package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.product.ProductPropertiesList;

/**
 * Results of ProductPropertiesService. Every method is a no-op default, so implementers override
 * only what they use.
 */
public interface OnProductPropertiesServiceListener extends OnServiceErrorListener {

    default void onProductsLoaded(ProductPropertiesList properties) {
    }

    default void onProductsSaved() {
    }
}
