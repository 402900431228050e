package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The sales of one month of a year in the dashboard.
 */
@Root(strict = false)
public class SalesPerMonthData {
    @Element(required = false)
    public int month;
    @Element(required = false)
    private BigDecimal amount;

    public BigDecimal getAmount() {
        return amount != null ? amount : BigDecimal.ZERO;
    }
}
