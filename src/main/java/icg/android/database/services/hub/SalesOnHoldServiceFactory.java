package icg.android.database.services.hub;

import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.shop.DaoShop;

import javax.inject.Inject;

/**
 * Gives the service the sales on hold are kept by, as the shop's hub configuration says: this
 * terminal's own store, a hub on another terminal, or the cloud.
 */
public class SalesOnHoldServiceFactory {

    private final DaoShop daoShop;
    private final DaoConfiguration daoConfiguration;
    private final SalesOnHoldServiceLocal salesOnHoldServiceLocal;
    private final DaoSale daoSale;

    @Inject
    public SalesOnHoldServiceFactory(DaoShop daoShop, DaoConfiguration daoConfiguration, SalesOnHoldServiceLocal salesOnHoldServiceLocal, DaoSale daoSale) {
        this.daoShop = daoShop;
        this.daoConfiguration = daoConfiguration;
        this.salesOnHoldServiceLocal = salesOnHoldServiceLocal;
        this.daoSale = daoSale;
    }
}
