package icg.android.database.models.blinOrderReception;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.productLocator.ProductLocator;
import icg.android.database.models.user.User;
import icg.android.database.services.document.DaoDocumentType;

import javax.inject.Inject;

/**
 * Reception of the orders sent to the shop: their lines are located among the products and
 * the received documents take their local document type.
 */
public class OrderReceptionModule {

    private final IConfiguration configuration;
    private final User user;
    private final DaoDocumentType daoDocumentType;
    private final ProductLocator productLocator;

    @Inject
    public OrderReceptionModule(IConfiguration configuration, User user, DaoDocumentType daoDocumentType, ProductLocator productLocator) {
        this.configuration = configuration;
        this.user = user;
        this.daoDocumentType = daoDocumentType;
        this.productLocator = productLocator;
    }
}
