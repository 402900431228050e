package icg.android.database.services.paymentCondition;

import icg.android.database.services.DaoBase;

import javax.inject.Inject;

/**
 * Access to the payment conditions of the customers (PaymentCondition, PaymentConditionLine).
 */
public class DaoPaymentCondition extends DaoBase {

    @Inject
    public DaoPaymentCondition() {
    }
}
