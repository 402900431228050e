/*
 * Callbacks for the outcomes of product lookups: a single ProductInfo, a list of ProductInfo,
 * products with their images, one page of products, and a list of sizes.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductSize;

import java.util.List;

/**
 * Results of the product searches of ProductsService. Every method is a no-op default.
 */
public interface OnProductSearchListener extends OnServiceErrorListener {

    default void onProductFound(ProductInfo productInfo) {
    }

    default void onProductImagesLoaded(List<Product> products) {
    }

    default void onProductListFound(List<ProductInfo> products) {
    }

    /**
     * Gives the page and the total page count but no record count, unlike the paged callbacks of
     * the other listeners.
     */
    default void onProductsPageLoaded(List<Product> products, int page, int totalPages) {
    }

    default void onProductsSizeLoaded(List<ProductSize> productSizes) {
    }
}
