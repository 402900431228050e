package icg.android.database.models.barDocuments;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.user.User;
import icg.android.database.services.sale.DaoSale;

import javax.inject.Inject;

/**
 * The bar documents of the sales: the local sales and those on hold in the hub, for the user.
 */
public class BarDocumentsController {

    private final IConfiguration configuration;
    private final User user;
    private final DaoSale daoSale;
    private final HubProxy hubProxy;

    @Inject
    public BarDocumentsController(IConfiguration configuration, User user, DaoSale daoSale, HubProxy hubProxy) {
        this.configuration = configuration;
        this.user = user;
        this.daoSale = daoSale;
        this.hubProxy = hubProxy;
    }
}
