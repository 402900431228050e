package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.cost.Cost;

import java.util.List;

/**
 * Results of the product size calls of ProductsService. Every method is a no-op default.
 */
public interface OnProductSizeServiceListener extends OnServiceErrorListener {

    default void onIsSoldSaved() {
    }

    default void onProductsAndPricesSaved(List<Identifier> identifiers) {
    }

    default void onProductsCostsLoaded(List<Cost> costs) {
    }
}
