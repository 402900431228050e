package icg.android.database.models.priceList;

import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.util.List;

/**
 * Events of the ProductPriceEditor while the prices of the sizes of a product are edited.
 */
public interface OnProductPriceEditorListener {

    void onException(Exception exception);

    /**
     * The product, its sizes with their prices in the price list, and the other products whose
     * prices are edited with it.
     */
    void onProductLoaded(Product product, List<ProductSize> productSizes, PriceList priceList, List<Product> otherProducts);

    void onCostsLoaded();

    void onSizesAndPricesSaved();
}
