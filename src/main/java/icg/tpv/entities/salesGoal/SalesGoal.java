package icg.tpv.entities.salesGoal;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Sales amount aimed at for a month or a day of the year.
 */
@Root(strict=false)
public class SalesGoal {

    @Element(required=false)
    public int year;
    @Element(required=false)
    public int month;
    @Element(required=false)
    public int day;
    @Element(required=false)
    private BigDecimal amount;

    public BigDecimal getAmount() {
        return amount == null ? BigDecimal.ZERO : amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
