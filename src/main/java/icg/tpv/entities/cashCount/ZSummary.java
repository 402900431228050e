package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * One row of a summary of the Z report (a seller, a serie, a family, a product ...): its name,
 * how many (documents or units), its amount and its share of the list total. Rows of series also
 * carry the first and last document number.
 */
public class ZSummary {
    public int minimum;
    public int maximum;
    public double percentage;

    private final String name;
    private final BigDecimal count;
    private final BigDecimal amount;

    public ZSummary(String name, BigDecimal count, BigDecimal amount) {
        this.name = name;
        this.count = count;
        this.amount = amount;
    }

    public ZSummary(String name, BigDecimal count, BigDecimal amount, int minimum, int maximum) {
        this(name, count, amount);
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public BigDecimal getCount() {
        return count != null ? count : BigDecimal.ZERO;
    }

    public BigDecimal getAmount() {
        return amount != null ? amount : BigDecimal.ZERO;
    }

    /**
     * The amount divided by the count, with the scale of the amount; zero when the count is zero.
     */
    public BigDecimal getAverageAmount() {
        if (getCount().signum() == 0)
            return BigDecimal.ZERO;
        return getAmount().divide(getCount(), RoundingMode.HALF_UP);
    }
}
