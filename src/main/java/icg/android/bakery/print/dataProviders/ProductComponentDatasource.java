/*
 * Gives the print text of each component of a product: field 1 is the selected units with at most
 * two decimals, field 2 the name, and any other field an empty string.
 */
package icg.android.bakery.print.dataProviders;

import icg.tpv.entities.product.Product;

import java.text.DecimalFormat;

/**
 * Components of a product: 1 units, 2 name.
 */
public class ProductComponentDatasource extends PrintListDatasource<Product> {

    private final DecimalFormat df = new DecimalFormat("0.##");

    @Override
    protected String getValue(Product product, int field) {
        switch (field) {
            case 1:
                return df.format(product.getSelectedUnits());
            case 2:
                return product.getName();
            default:
                return "";
        }
    }
}
