package icg.android.database.models.product.old;

import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import java.util.List;

/**
 * Events of the ProductBuilder.
 */
public interface OnProductBuilderListener {

    void onProductsLoaded(List<Product> list);

    void onException(Exception ex);

    default void onNewProduct(Product product) {
        // ignored by the listeners that do not need it
    }

    default void onProductBarCodeChanged(String productBarCode) {
        // ignored by the listeners that do not need it
    }

    default void onCostsLoaded() {
        // ignored by the listeners that do not need it
    }

    void onProductChanged(Product product);

    void onProductSetChanged(List<Product> products);

    default void onProductSizeChanged(ProductSize productSize) {
        // ignored by the listeners that do not need it
    }

    default void onProductSizeListChanged(boolean newSizesAdded) {
        // ignored by the listeners that do not need it
    }

    default void onBarCodeChanged(BarCode barCode) {
        // ignored by the listeners that do not need it
    }

    default void onBarCodeListChanged(boolean codeAdded) {
        // ignored by the listeners that do not need it
    }

    void onProductsSaved();

    default void onPriceDeleted() {
        // ignored by the listeners that do not need it
    }
}
