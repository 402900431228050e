package icg.android.database.models.unavailableproducts;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.product.DaoUnavailableProducts;

import javax.inject.Inject;

/**
 * The products marked unavailable, by family.
 */
public class UnavailableProductsController {

    private final IConfiguration configuration;
    private final DaoFamily daoFamily;
    private final DaoProduct daoProduct;
    private final DaoUnavailableProducts daoUnavailableProducts;

    @Inject
    public UnavailableProductsController(IConfiguration configuration, DaoFamily daoFamily, DaoProduct daoProduct, DaoUnavailableProducts daoUnavailableProducts) {
        this.configuration = configuration;
        this.daoFamily = daoFamily;
        this.daoProduct = daoProduct;
        this.daoUnavailableProducts = daoUnavailableProducts;
    }
}
