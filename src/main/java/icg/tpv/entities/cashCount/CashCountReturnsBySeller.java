package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The returns a cash count registered for one seller: the number of documents and their amount,
 * negative.
 */
@Root(strict = false)
public class CashCountReturnsBySeller {
    public UUID cashCountId;
    @Element(required = false)
    public int sellerId;
    @Element(required = false)
    public String sellerName;
    @Element(required = false)
    public int transactionCount;
    @Element(required = false)
    private BigDecimal amount;

    public BigDecimal getAmount() {
        return amount != null ? amount : BigDecimal.ZERO;
    }

    public void setAmount(BigDecimal value) {
        this.amount = value;
    }
}
