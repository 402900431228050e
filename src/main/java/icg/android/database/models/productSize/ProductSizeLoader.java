package icg.android.database.models.productSize;

import icg.android.database.services.product.DaoProduct;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.product.ProductSize;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The sizes a product is sold in, for the size selector.
 */
public class ProductSizeLoader {

    private final DaoProduct daoProduct;

    @Inject
    public ProductSizeLoader(DaoProduct daoProduct) {
        this.daoProduct = daoProduct;
    }

    /**
     * The sold sizes of the product that have a price; empty when they cannot be read.
     */
    public List<ProductSize> getProductSizes(int productId) {
        try {
            return daoProduct.getSaleProductSizes(productId);
        } catch (ConnectionException e) {
            return new ArrayList<>();
        }
    }
}
