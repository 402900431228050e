/*
 * Callbacks of the price list editor: the loaded list with its family name and products, updates,
 * saves, deletions, product and size changes, and failures.
 */
package icg.android.database.models.priceList;

import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import java.util.List;

/**
 * Events of the PriceListEditor.
 */
public interface OnPriceListEditorListener {

    void onPriceListLoaded(PriceList priceList, String familyName, List<Product> products);

    void onPriceListUpdated(PriceList priceList);

    void onPriceListSaved();

    /**
     * The whole list was deleted; onPriceDeleted reports a single price instead.
     */
    void onPriceListDeleted();

    void onPriceDeleted();

    void onProductChanged(Product product);

    void onProductSetChanged(List<Product> productList);

    void onProductSizeChanged(ProductSize productSize);

    void onProductSizeListChanged(boolean keepRequestingVariations);

    void onException(Exception e);
}
