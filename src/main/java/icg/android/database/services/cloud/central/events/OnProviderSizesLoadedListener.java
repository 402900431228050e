package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.product.ProductSize;

import java.util.List;

/**
 * Sizes of a provider loaded by ProductsService. Every method is a no-op default.
 */
public interface OnProviderSizesLoadedListener extends OnServiceErrorListener {

    default void onSizesLoaded(List<ProductSize> sizes) {
    }

    default void onSizesNotLoaded() {
    }
}
