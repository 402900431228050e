package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A deleted line or document in the audit of deletions: when, by whom, authorised by whom, what
 * and for how much. Date and time come as text.
 */
@Root(strict = false)
public class DeleteAuditData {
    @Element(required = false)
    public String date;
    @Element(required = false)
    public String time;
    @Element(required = false)
    public String sellerName;
    @Element(required = false)
    public String interventorName;
    @Element(required = false)
    public String serieNumber;
    @Element(required = false)
    public String description;
    @Element(required = false)
    private BigDecimal amount;

    public BigDecimal getAmount() {
        return amount != null ? amount : BigDecimal.ZERO;
    }
}
