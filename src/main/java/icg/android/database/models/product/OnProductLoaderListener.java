package icg.android.database.models.product;

import icg.tpv.entities.product.Product;

import java.util.List;

/**
 * The answers of ProductLoader and ProductLoaderCloud; a listener overrides those of the loads it
 * asks for.
 */
public interface OnProductLoaderListener {

    void onProductLoaderException(Exception exception);

    /**
     * A page of the products the filter selects; page 0 is the first one, later pages come with
     * the number they were asked for.
     */
    default void onProductsPageLoaded(List<Product> products, int page, int totalPages) {
        // ignored unless the listener pages products
    }

    default void onProductLoaded(Product product) {
        // ignored unless the listener loads single products
    }

    /**
     * The product asked by loadProductWithSizeId, with its sizes and their prices.
     */
    default void onProductLoadedWithSizeId(Product product, int productSizeId) {
        // ignored unless the listener loads products for labels
    }

    /**
     * Null when the product size has no image.
     */
    default void onProductImageLoaded(byte[] image) {
        // ignored unless the listener shows images
    }
}
