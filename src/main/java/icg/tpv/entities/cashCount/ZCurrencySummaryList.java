package icg.tpv.entities.cashCount;

import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The payment means of one currency in the Z report, with their totals.
 */
public class ZCurrencySummaryList extends ArrayList<ZCurrencySummary> {
    private static final long serialVersionUID = -1408822630953374275L;

    public Currency currency;

    /**
     * The summary of the payment mean and cash machine, or null when there is none.
     */
    public ZCurrencySummary getCurrencySummaryByPaymentMean(int paymentMeanId, int cashdroId) {
        for (ZCurrencySummary summary : this) {
            if (summary.paymentMeanId == paymentMeanId && summary.cashdroId == cashdroId)
                return summary;
        }
        return null;
    }

    public BigDecimal getTotalCalculatedAmount() {
        BigDecimal total = BigDecimal.ZERO;
        for (ZCurrencySummary summary : this)
            total = total.add(summary.getCalculatedAmount());
        return total;
    }

    public BigDecimal getTotalDeclaredAmount() {
        BigDecimal total = BigDecimal.ZERO;
        for (ZCurrencySummary summary : this)
            total = total.add(summary.getDeclaredAmount());
        return total;
    }

    public BigDecimal getTotalSpareAmount() {
        BigDecimal total = BigDecimal.ZERO;
        for (ZCurrencySummary summary : this) {
            if (summary.getSpareAmount() != null)
                total = total.add(summary.getSpareAmount());
        }
        return total;
    }
}
