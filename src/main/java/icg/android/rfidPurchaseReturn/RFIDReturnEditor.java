package icg.android.rfidPurchaseReturn;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.taxes.DaoTax;

import javax.inject.Inject;

/**
 * What the purchase return read with RFID is edited with: the configuration and the product and
 * tax data.
 */
public class RFIDReturnEditor {

    private final IConfiguration configuration;
    private final DaoProduct daoProduct;
    private final DaoTax daoTax;

    @Inject
    public RFIDReturnEditor(IConfiguration configuration, DaoProduct daoProduct, DaoTax daoTax) {
        this.configuration = configuration;
        this.daoProduct = daoProduct;
        this.daoTax = daoTax;
    }
}
