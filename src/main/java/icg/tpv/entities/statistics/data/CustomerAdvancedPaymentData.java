package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The advance payments one customer has in the report of advance payments.
 */
@Root(strict = false)
public class CustomerAdvancedPaymentData extends ReportLineData {
    @Element(required = false)
    public int customerId;
    @Element(required = false)
    public String customerName;
    @Element(required = false)
    private BigDecimal amount;

    public BigDecimal getAmount() {
        return amount != null ? amount : BigDecimal.ZERO;
    }
}
