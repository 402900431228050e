package icg.android.database.models.document.productSearch;

import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductInfo;
import java.util.List;

/**
 * Events of the ProductSearch.
 */
public interface OnProductSearchListener {

    default void onProductFound(ProductInfo productInfo) {
        // ignored by the listeners that do not need it
    }

    default void onProductsPageLoaded(List<Product> products, int page, int totalPages) {
        // ignored by the listeners that do not need it
    }

    default void onProductImagesLoaded(List<Product> image) {
        // ignored by the listeners that do not need it
    }
}
