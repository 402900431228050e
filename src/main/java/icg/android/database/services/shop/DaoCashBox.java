package icg.android.database.services.shop;

import icg.android.database.services.DaoBase;

import javax.inject.Inject;

/**
 * Access to the cash boxes of the shop (ShopCashBox) and of each terminal (PosCashBox).
 */
public class DaoCashBox extends DaoBase {

    @Inject
    public DaoCashBox() {
    }
}
