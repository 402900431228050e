package icg.android.database.services.cashOutReasons;

import icg.android.database.services.DaoBase;

import javax.inject.Inject;

/**
 * Access to the reasons money is taken out of a cash box (CashOutReason).
 */
public class DaoCashOutReasons extends DaoBase {

    @Inject
    public DaoCashOutReasons() {
    }
}
