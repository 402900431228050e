package icg.android.productPicker;

import java.util.ArrayList;
import java.util.List;

import icg.tpv.entities.product.ProductSelectionInfo;

/**
 * The products chosen in the product picker. They are too many for an Intent, so the picker
 * leaves them here and returns only "isPickerSelection"; the screen that opened it reads them
 * when the result arrives.
 */
public enum ProductPickerResult {
    INSTANCE;

    private final List<ProductSelectionInfo> products = new ArrayList<>();

    public synchronized List<ProductSelectionInfo> getProducts() {
        return new ArrayList<>(products);
    }

    public synchronized void setProducts(List<ProductSelectionInfo> selectedProducts) {
        products.clear();
        if (selectedProducts != null)
            products.addAll(selectedProducts);
    }
}
