/*
 * Declares six callbacks, none with a default body, so each implementer must write all of them,
 * including onCostsLoaded and onBarCodeListChanged.
 */
package icg.android.database.models.productFormatsEditor;

import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import java.util.List;

/**
 * Events of the ProductsFormatEditor.
 */
public interface OnProductsFormatEditorListener {

    void onProductsLoaded(List<Product> products, PriceList priceList);

    void onException(Exception e);

    void onCostsLoaded();

    void onProductsNotCompatibles();

    void onProductsSaved();

    void onBarCodeListChanged(boolean isReload);
}
