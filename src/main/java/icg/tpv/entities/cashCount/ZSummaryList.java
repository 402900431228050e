package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * The rows of one summary of the Z report, with their totals.
 */
public class ZSummaryList extends ArrayList<ZSummary> {
    private static final long serialVersionUID = -3160582917246083517L;

    public BigDecimal getTotalCount() {
        BigDecimal total = BigDecimal.ZERO;
        for (ZSummary summary : this)
            total = total.add(summary.getCount());
        return total;
    }

    public BigDecimal getTotalAmount() {
        BigDecimal total = BigDecimal.ZERO;
        for (ZSummary summary : this)
            total = total.add(summary.getAmount());
        return total;
    }

    /**
     * The total amount divided by the total count; zero when the count is zero.
     */
    public BigDecimal getAverageTotalAmount() {
        BigDecimal count = getTotalCount();
        if (count.signum() == 0)
            return BigDecimal.ZERO;
        return getTotalAmount().divide(count, RoundingMode.HALF_UP);
    }

    /**
     * Sets each row's percentage of the total amount (0 to 100). With a zero total every row gets
     * 0.
     */
    public void calculatePercentages() {
        BigDecimal total = getTotalAmount();
        for (ZSummary summary : this) {
            if (total.signum() == 0)
                summary.percentage = 0;
            else
                summary.percentage = summary.getAmount().multiply(BigDecimal.valueOf(100)).divide(total, 2, RoundingMode.HALF_UP).doubleValue();
        }
    }
}
