package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.product.ProductInfo;

/**
 * Told by ProductsService with the product as the server saved it. No-op default.
 */
public interface OnFullProductListener extends OnServiceErrorListener {

    default void onFullProductSaved(ProductInfo productInfo) {
    }
}
