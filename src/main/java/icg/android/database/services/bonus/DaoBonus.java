package icg.android.database.services.bonus;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;

import javax.inject.Inject;

/**
 * Reads which products are bonus packs: prepaid sets of services (BonusProductSize) consumed by
 * later appointments.
 */
public class DaoBonus extends DaoBase {

    @Inject
    public DaoBonus() {
    }

    public boolean isBonus(int productId) throws ConnectionException {
        Number count = getConnection().getNumber("SELECT COUNT(*) FROM BonusProductSize B \n" +
                " INNER JOIN ProductSize PS ON (PS.ProductSizeId = B.ProductSizeId) WHERE PS.ProductId = ?", 0).withParameters(productId).go();
        return count != null && count.intValue() > 0;
    }
}
