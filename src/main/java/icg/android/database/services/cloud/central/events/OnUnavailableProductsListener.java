package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.product.UnavailableFamily;
import icg.tpv.entities.product.UnavailableProduct;

import java.util.List;

/**
 * Results of the unavailable product calls of ProductsService. Every method is a no-op
 * default.
 */
public interface OnUnavailableProductsListener extends OnServiceErrorListener {

    default void onUnavailableProductsLoaded(List<UnavailableProduct> unavailableProducts, long newAnchor) {
    }

    default void onUnavailableProductSaved(UnavailableProduct unavailableProduct) {
    }

    default void onUnavailableFamilySaved(UnavailableFamily unavailableFamily) {
    }
}
