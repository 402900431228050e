package icg.android.database.models.product;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.ProductsService;

import javax.inject.Inject;

/**
 * Reads from the cloud how many days a product keeps from its manufacture, to propose the
 * expiration date of a new batch. Runs on the calling thread.
 */
public class ProductExpirationDaysLoader {

    private final IConfiguration configuration;

    @Inject
    public ProductExpirationDaysLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * 0 when the product has none or the cloud cannot be asked.
     */
    public int getProductExpirationDays(int productId) {
        return new ProductsService(configuration.getLocalConfiguration()).getProductExpirationDays(productId);
    }
}
