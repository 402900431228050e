package icg.android.database.models.ePayment;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.services.cashCount.DaoCashType;

/**
 * Numbers the electronic payments of this terminal, one after another, with the terminal's cash
 * counters (cash type EPAYMENT_CASH_TYPE): the next number is the last one used plus one.
 */
public class EPaymentNumberFactory {
    public static final int EPAYMENT_CASH_TYPE = 100;

    private final DaoCashType daoCashType;
    private final IConfiguration configuration;
    private OnExceptionListener listener;

    public EPaymentNumberFactory(DaoCashType daoCashType, IConfiguration configuration) {
        this.daoCashType = daoCashType;
        this.configuration = configuration;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    /**
     * 0 when the counter cannot be read (the failure goes to the listener).
     */
    public int getNextEPaymentNumber() {
        try {
            return daoCashType.getNextNumber(EPAYMENT_CASH_TYPE, configuration.getPos().posId);
        } catch (Exception e) {
            if (listener != null) listener.onException(e);
            return 0;
        }
    }

    public void setLastEPaymentNumber(int number) {
        try {
            daoCashType.updateInsertCashCounters(EPAYMENT_CASH_TYPE, configuration.getPos().posId, number);
        } catch (Exception e) {
            if (listener != null) listener.onException(e);
        }
    }
}
