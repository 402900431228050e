/*
 * Holds the configuration and the product data access that loading information about counted
 * products needs, both injected through the constructor.
 */
package icg.android.database.models.inventory;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoProduct;

import javax.inject.Inject;

/**
 * Loads the information of the products counted in the inventories.
 */
public class ProductInfoLoader {

    private final IConfiguration configuration;
    private final DaoProduct daoProduct;

    @Inject
    public ProductInfoLoader(IConfiguration configuration, DaoProduct daoProduct) {
        this.configuration = configuration;
        this.daoProduct = daoProduct;
    }
}
