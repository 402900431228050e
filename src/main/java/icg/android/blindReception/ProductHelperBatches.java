package icg.android.blindReception;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoProduct;
import icg.tpv.entities.shop.ShopConfiguration;

import javax.inject.Inject;

/**
 * Tells whether the batch numbers of a product must be asked for when its units are received: the
 * product uses batches and the shop manages them.
 */
public class ProductHelperBatches {

    private final IConfiguration configuration;
    private final DaoProduct daoProduct;

    @Inject
    public ProductHelperBatches(IConfiguration configuration, DaoProduct daoProduct) {
        this.configuration = configuration;
        this.daoProduct = daoProduct;
    }

    /** A product that cannot be read counts as not using batches. */
    public boolean mustAskBatchNumbers(int productId) {
        try {
            return daoProduct.useBatches(productId) && configuration.getShopConfiguration().productBatchManagement != ShopConfiguration.BATCH_NOT_ASK;
        } catch (Exception e) {
            return false;
        }
    }
}
