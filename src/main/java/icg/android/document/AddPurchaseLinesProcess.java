package icg.android.document;

import java.util.ArrayList;
import java.util.List;

import icg.android.purchase.PurchaseActivity;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.ProductSelectionInfo;
import icg.tpv.entities.product.ProductSizeSelectionInfo;

/**
 * Adds to the purchase the products chosen all at once (in the product picker or the sizes and
 * colours grid): one line per size chosen with units, with those units; the purchase controller
 * looks each product up for the supplier, prices it and adds it in a background thread. The
 * progress dialog the screen showed is closed here.
 */
public enum AddPurchaseLinesProcess {
    INSTANCE;

    public void execute(PurchaseActivity activity, List<ProductSelectionInfo> products) {
        List<DocumentLine> lines = new ArrayList<>();
        if (products != null)
            for (ProductSelectionInfo product : products) {
                List<ProductSizeSelectionInfo> sizes = product.getSizes();
                if (sizes == null)
                    continue;
                for (ProductSizeSelectionInfo size : sizes) {
                    if (size.units == 0 || size.productSizeId <= 0)
                        continue;
                    DocumentLine line = new DocumentLine();
                    line.productId = size.productId > 0 ? size.productId : product.productId;
                    line.productSizeId = size.productSizeId;
                    line.setUnits(size.units);
                    lines.add(line);
                }
            }
        activity.controller.addPurchaseLines(lines);
        activity.hideProgressDialog();
    }
}
