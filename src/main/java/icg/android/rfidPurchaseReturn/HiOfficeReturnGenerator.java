package icg.android.rfidPurchaseReturn;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.document.DaoDocumentType;

import javax.inject.Inject;

/**
 * What the back office return of an RFID purchase return is built from: the configuration, the
 * seller and the document types.
 */
public class HiOfficeReturnGenerator {

    private final IConfiguration configuration;
    private final User user;
    private final DaoDocumentType daoDocumentType;

    @Inject
    public HiOfficeReturnGenerator(IConfiguration configuration, User user, DaoDocumentType daoDocumentType) {
        this.configuration = configuration;
        this.user = user;
        this.daoDocumentType = daoDocumentType;
    }
}
