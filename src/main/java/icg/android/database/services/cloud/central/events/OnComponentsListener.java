package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.product.ProductComponentList;
import icg.tpv.entities.product.ProductInfo;

/**
 * Results of the product component calls of ProductsService. Every method is a no-op default.
 */
public interface OnComponentsListener extends OnServiceErrorListener {

    default void onProductDeleted() {
    }

    default void onProductFound(ProductInfo productInfo) {
    }

    default void onProductSaved() {
    }

    default void onComponentsValidated(ProductComponentList components) {
    }
}
