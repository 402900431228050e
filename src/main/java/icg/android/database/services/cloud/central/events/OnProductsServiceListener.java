/*
 * Callbacks for saves, deletes and loads of families, products, prices and price lists; most carry
 * nothing, a few return ids or loaded data.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.Identifier;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.product.Product;

import java.util.List;

/**
 * Results of ProductsService for the product and price editors. Every method is a no-op
 * default.
 */
public interface OnProductsServiceListener extends OnServiceErrorListener {

    default void onFamiliesSaved(List<Identifier> familyIds) {
    }

    default void onFamilyProductsSorted() {
    }

    default void onFamilyVisibilityChanged() {
    }

    default void onPriceDeleted() {
    }

    /**
     * Passes the new price list's id, while onPriceListModified carries no value.
     */
    default void onPriceListCreated(int priceListId) {
    }

    default void onPriceListModified() {
    }

    default void onPricesDeleted() {
    }

    default void onProductDeleted() {
    }

    /**
     * A class that implements both this and OnProductSizeServiceListener must override this
     * method, because both interfaces give it a default with the same signature.
     */
    default void onProductsAndPricesSaved(List<Identifier> identifiers) {
    }

    /**
     * The leading requestId and the product list make this an overload of the two-argument
     * onProductsCostsLoaded in OnProductSizeServiceListener, not a clash.
     */
    default void onProductsCostsLoaded(int requestId, List<Cost> costs, List<Product> products) {
    }

    default void onShopPriceListsSet() {
    }
}
