package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The documents of one serie and document type in a cash count: how many, their amount and the
 * first and last number.
 */
@Root(strict = false)
public class CashCountSalesBySerie {
    public UUID cashCountId;
    @Element(required = false)
    public String serie;
    @Element(required = false)
    public int documentTypeId;
    @Element(required = false)
    public int transactionCount;
    @Element(required = false)
    public int MinNumber;
    @Element(required = false)
    public int MaxNumber;
    @Element(required = false)
    private BigDecimal amount;

    public BigDecimal getAmount() {
        return amount != null ? amount : BigDecimal.ZERO;
    }

    public void setAmount(BigDecimal value) {
        this.amount = value;
    }
}
