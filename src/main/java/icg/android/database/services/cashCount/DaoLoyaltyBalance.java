package icg.android.database.services.cashCount;

import icg.android.database.services.DaoBase;

import javax.inject.Inject;

/**
 * Access to the loyalty card balances summed up by the cash counts.
 */
public class DaoLoyaltyBalance extends DaoBase {

    @Inject
    public DaoLoyaltyBalance() {
    }
}
