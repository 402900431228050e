package icg.android.database.models.document.productSearch;

import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.math.BigDecimal;
import java.util.List;

/**
 * The answers of ProductSearch; a listener overrides those of the searches it makes.
 */
public interface OnProductSearchListener {

    /**
     * One product size matched the code; units is the quantity its bar code stands for (1 unless
     * the bar code is of a pack).
     */
    default void onProductFound(int productId, int productSizeId, BigDecimal units, String code) {
        // ignored by the listeners that do not search by code
    }

    /**
     * The reference matched a product with several sizes; one has to be chosen.
     */
    default void onProductSizedFound(Product product, List<ProductSize> sizes) {
        // ignored by the listeners that do not search by code
    }

    /**
     * The reference matched several products.
     */
    default void onMultipleProductsFound(String code, List<Product> products) {
        // ignored by the listeners that do not search by code
    }

    default void onProductNotFound(String code) {
        // ignored by the listeners that do not search by code
    }

    /**
     * The product asked by searchForConsult, with its sizes; modifierProduct holds the modifier
     * groups of its first size (null when it has none).
     */
    default void onProductFoundForConsult(Product product, ModifierProduct modifierProduct) {
        // ignored by the listeners that do not consult products
    }
}
