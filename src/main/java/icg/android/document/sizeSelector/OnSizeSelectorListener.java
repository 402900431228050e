/*
 * Callbacks a size selector raises: a page of sizes loaded, a size picked with its units, a
 * combinable modifier needed or picked; every method has an empty default, so implementers
 * override only what they handle.
 */
package icg.android.document.sizeSelector;

import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

public interface OnSizeSelectorListener {
    default void onSizesPageLoaded(int totalSizes, int totalPages) {
    }

    default void onSizeSelected(boolean modified, int totalSizes, ProductSize productSize, double selectedUnits) {
    }

    default void onCombinableSelectionRequired(ProductSize parentSize) {
    }

    default void onCombinableSizeSelected(Product parentProduct, ProductSize parentSize, ModifierProduct combinable) {
    }
}
