/*
 * Sums the base and quote of every ZTaxesSummary row. The row getters return zero for null
 * amounts, so the totals never fail on them, and an empty list totals zero.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The taxes of the Z report with their totals.
 */
public class ZTaxesSummaryList extends ArrayList<ZTaxesSummary> {
    private static final long serialVersionUID = 6047219736450987214L;

    public BigDecimal getTotalBaseAmount() {
        BigDecimal total = BigDecimal.ZERO;
        for (ZTaxesSummary summary : this)
            total = total.add(summary.getBaseAmount());
        return total;
    }

    public BigDecimal getTotalQuoteAmount() {
        BigDecimal total = BigDecimal.ZERO;
        for (ZTaxesSummary summary : this)
            total = total.add(summary.getQuoteAmount());
        return total;
    }

    /**
     * Adds the two totals, which equals the sum of each row's getNetAmount. Both loops run again
     * on every call.
     */
    public BigDecimal getTotalAmount() {
        return getTotalBaseAmount().add(getTotalQuoteAmount());
    }
}
