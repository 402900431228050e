package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.product.ProductBrand;
import icg.tpv.entities.product.ProductLevel;

import java.util.List;

/**
 * Brands and product levels loaded by ProductsService for the product filters. Every method is
 * a no-op default.
 */
public interface OnProductFiltersListener extends OnServiceErrorListener {

    default void onBrandsLoaded(List<ProductBrand> brands) {
    }

    default void onBrandLinesLoaded(ProductBrand brand) {
    }

    default void onProductLevelLoaded(ProductLevel parentLevel, List<ProductLevel> childLevels) {
    }
}
