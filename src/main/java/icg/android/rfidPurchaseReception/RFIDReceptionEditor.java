package icg.android.rfidPurchaseReception;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentType.DocumentTypeLoader;
import icg.android.database.models.user.User;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.taxes.DaoTax;

import javax.inject.Inject;

/**
 * What the purchase reception read with RFID is edited with: the configuration, the seller, the
 * product and tax data and the document types.
 */
public class RFIDReceptionEditor {

    private final IConfiguration configuration;
    private final User user;
    private final DaoProduct daoProduct;
    private final DaoTax daoTax;
    private final DocumentTypeLoader documentTypeLoader;

    @Inject
    public RFIDReceptionEditor(IConfiguration configuration, User user, DaoProduct daoProduct, DaoTax daoTax, DocumentTypeLoader documentTypeLoader) {
        this.configuration = configuration;
        this.user = user;
        this.daoProduct = daoProduct;
        this.daoTax = daoTax;
        this.documentTypeLoader = documentTypeLoader;
    }
}
