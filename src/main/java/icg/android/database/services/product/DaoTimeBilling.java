package icg.android.database.services.product;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;

import javax.inject.Inject;

/**
 * Reads how a product is billed by time (Product.TimeBillingType): 0 when it is not, which lets
 * its lines add up units.
 */
public class DaoTimeBilling extends DaoBase {

    @Inject
    public DaoTimeBilling() {
    }

    public int getTimeBillingType(int productId) throws ConnectionException {
        Number type = getConnection().getNumber("SELECT TimeBillingType FROM Product WHERE ProductId = ?", 0).withParameters(productId).go();
        return type == null ? 0 : type.intValue();
    }
}
