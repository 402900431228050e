package icg.android.database.models.cashTransaction;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.shop.CashBoxTransaction;

/**
 * Events of the CashTransactionController, given on the caller's thread; failures arrive through
 * onException. A listener that only runs transactions without showing them overrides onException
 * alone.
 */
public interface OnCashTransactionEventListener extends OnExceptionListener {

    /** The transaction changed (amount, payment mean, currency, comment ...). */
    default void onDocumentChange(Document document) {
    }

    /** A payment mean was chosen; isOverPaymentAllowed: it takes more than the amount. */
    default void onPaymentMeanChange(boolean isOverPaymentAllowed) {
    }

    default void onCurrencyChange(Currency currency) {
    }

    /** The other cash box of the transaction was chosen. */
    default void onCashBoxTransactionChanged(CashBoxTransaction cashBoxTransaction) {
    }
}
