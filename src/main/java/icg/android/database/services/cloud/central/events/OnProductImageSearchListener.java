package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;

/**
 * Path of a product image loaded by ProductsService. No-op default.
 */
public interface OnProductImageSearchListener extends OnServiceErrorListener {

    default void onProductPathImageLoaded(int productId, int productSizeId, String imagePath) {
    }
}
