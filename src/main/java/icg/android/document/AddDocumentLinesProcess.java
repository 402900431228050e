package icg.android.document;

import java.util.List;

import icg.tpv.entities.product.ProductSelectionInfo;
import icg.tpv.entities.product.ProductSizeSelectionInfo;

/**
 * Adds to the sale the products chosen all at once in the product picker: one line per size
 * chosen with units, with those units, as if each had been sold from the product selector. Lines
 * are added in a background thread, in the order they were chosen.
 */
public enum AddDocumentLinesProcess {
    INSTANCE;

    public void execute(final DocumentActivity activity, final List<ProductSelectionInfo> products) {
        if (products == null || products.isEmpty())
            return;
        new Thread(() -> {
            for (ProductSelectionInfo product : products) {
                List<ProductSizeSelectionInfo> sizes = product.getSizes();
                if (sizes == null)
                    continue;
                for (ProductSizeSelectionInfo size : sizes) {
                    if (size.units == 0 || size.productSizeId <= 0)
                        continue;
                    int productId = size.productId > 0 ? size.productId : product.productId;
                    activity.globalAuditManager.audit("SALE - PRODUCT SELECTED", "Product selected from product picker. Id " + productId, activity.controller.getCurrentDocument());
                    activity.controller.setNewLineProduct(productId, size.productSizeId, size.units);
                }
            }
        }).start();
    }
}
