package icg.android.database.models.document.stockchecker;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoUnavailableProducts;
import icg.android.database.services.sync.DaoSync;

import javax.inject.Inject;

/**
 * The availability of the products kept in this terminal's database (unavailable products and
 * the synchronization counters they come with), held by the document controller next to the
 * stock checker.
 */
public class StockSynchronizer {

    private final IConfiguration configuration;
    private final DaoUnavailableProducts daoUnavailableProducts;
    private final DaoSync daoSync;

    @Inject
    public StockSynchronizer(IConfiguration configuration, DaoUnavailableProducts daoUnavailableProducts, DaoSync daoSync) {
        this.configuration = configuration;
        this.daoUnavailableProducts = daoUnavailableProducts;
        this.daoSync = daoSync;
    }
}
