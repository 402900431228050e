/*
 * Gives the print text of a single produced item, set with setDataContext before a report reads
 * it; field 1 formats the default units with at most two decimals, field 2 gives the product name.
 */
package icg.android.bakery.print.dataProviders;

import icg.android.bakery.print.model.IPrintDataContext;
import icg.tpv.entities.product.ProductInfo;

import java.text.DecimalFormat;

/**
 * The produced item of a production consumption report: 1 default units, 2 product name.
 */
public class ProductionInfoDatacontext implements IPrintDataContext {

    private final DecimalFormat df = new DecimalFormat("0.##");
    private ProductInfo productInfo;

    public void setDataContext(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    @Override
    public String getDataContextValue(int field) {
        // Without an item every field, known or not, prints as an empty string.
        if (productInfo == null)
            return "";
        switch (field) {
            case 1:
                return df.format(productInfo.defaultUnits);
            case 2:
                // A missing product also gives an empty name rather than failing.
                return productInfo.product == null ? "" : productInfo.product.getName();
            default:
                return "";
        }
    }
}
