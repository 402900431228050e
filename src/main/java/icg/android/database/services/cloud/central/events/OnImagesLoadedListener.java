package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.product.ProductGalleryImage;

import java.util.List;

/**
 * Gallery images of a product loaded by ProductsService. No-op default.
 */
public interface OnImagesLoadedListener extends OnServiceErrorListener {

    default void onImagesLoaded(List<ProductGalleryImage> images) {
    }
}
