package icg.android.database.models.barDocuments;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.user.User;
import icg.android.database.services.sale.DaoSale;
import icg.tpv.entities.document.Document;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * The sales on hold of the bar (its room and table) in the hub, read only so the table is not
     * locked. Blocks: run it off the UI thread. A failure of the hub throws, with its message.
     */
    public List<Document> loadBarDocuments(int roomId, int tableId) throws Exception {
        HubProxy.SaleOnHoldResult result = hubProxy.getSaleOnHold(configuration.getPos().posId, user.getSellerId(), roomId, tableId, null, null, true);
        if (result.saleList == null) {
            if (result.errorMessage != null && !result.errorMessage.isEmpty())
                throw new Exception(result.errorMessage);
            return new ArrayList<>();
        }
        return result.saleList;
    }
}
