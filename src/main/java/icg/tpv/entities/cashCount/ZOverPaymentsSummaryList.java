package icg.tpv.entities.cashCount;

import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The overpayments of one currency in the Z report, with their totals.
 */
public class ZOverPaymentsSummaryList extends ArrayList<ZOverPaymentsSummary> {
    private static final long serialVersionUID = 4426153091847716530L;

    public Currency currency;

    /**
     * The summary of the payment mean, or null when there is none.
     */
    public ZOverPaymentsSummary getOverPaymentsSummaryByPaymentMean(int paymentMeanId) {
        for (ZOverPaymentsSummary summary : this) {
            if (summary.paymentMeanId == paymentMeanId)
                return summary;
        }
        return null;
    }

    public BigDecimal getTotalTipsAmount() {
        BigDecimal total = BigDecimal.ZERO;
        for (ZOverPaymentsSummary summary : this)
            total = total.add(summary.getTipsAmount());
        return total;
    }

    public BigDecimal getTotalSpareAmount() {
        BigDecimal total = BigDecimal.ZERO;
        for (ZOverPaymentsSummary summary : this)
            total = total.add(summary.getSpareAmount());
        return total;
    }
}
