package icg.android.database.services.paymentReceipt;

import icg.android.database.services.DaoBase;

import javax.inject.Inject;

/**
 * Access to the receipts of the payments collected (PaymentReceipt).
 */
public class DaoPaymentReceipt extends DaoBase {

    @Inject
    public DaoPaymentReceipt() {
    }
}
