package icg.android.database.models.saleOnHold;

import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.services.hub.DaoHub;
import icg.android.database.services.sale.DaoSale;

import javax.inject.Inject;

/**
 * The sales of the hub of this terminal next to its own sales and the hub configuration, as the
 * cloud connection monitor is given them.
 */
public class HubSaleUtils {

    private final DaoHub daoHub;
    private final DaoSale daoSale;
    private final HubConfigLoader hubConfigLoader;

    @Inject
    public HubSaleUtils(DaoHub daoHub, DaoSale daoSale, HubConfigLoader hubConfigLoader) {
        this.daoHub = daoHub;
        this.daoSale = daoSale;
        this.hubConfigLoader = hubConfigLoader;
    }
}
