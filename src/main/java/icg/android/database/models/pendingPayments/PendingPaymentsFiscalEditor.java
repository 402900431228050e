package icg.android.database.models.pendingPayments;

import icg.tpv.entities.document.Receivable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Keeps the receivables of a payment while the fiscal printer registers it, so that the same
 * receivables are settled in the cloud once the printer has accepted the payment.
 */
public class PendingPaymentsFiscalEditor {

    private final List<Receivable> receivablesUsed = new ArrayList<>();

    @Inject
    public PendingPaymentsFiscalEditor() {
    }

    /**
     * Keeps the receivables that this payment settles (each one with the balance it keeps
     * afterwards) and tells whether there is any, that is, whether the fiscal printer has
     * something to register.
     */
    public boolean mustFiscalizePayments(List<Receivable> receivables) {
        receivablesUsed.clear();

        if (receivables != null) {
            for (Receivable receivable : receivables) {
                if (receivable != null)
                    receivablesUsed.add(receivable);
            }
        }

        return !receivablesUsed.isEmpty();
    }

    /** The receivables kept by the last mustFiscalizePayments. */
    public List<Receivable> getReceivablesUsed() {
        return new ArrayList<>(receivablesUsed);
    }
}
