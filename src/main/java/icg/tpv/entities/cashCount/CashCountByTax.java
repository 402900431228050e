package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The sales of a cash count for one tax: the taxable base (amount) and the tax quote.
 */
@Root(strict = false)
public class CashCountByTax {
    public UUID cashCountId;
    @Element(required = false)
    public int taxId;
    @Element(required = false)
    public String taxName;
    @Element(required = false)
    private BigDecimal amount;
    @Element(required = false)
    private BigDecimal quote;

    public BigDecimal getAmount() {
        return amount != null ? amount : BigDecimal.ZERO;
    }

    public void setAmount(BigDecimal value) {
        this.amount = value;
    }

    public BigDecimal getQuote() {
        return quote != null ? quote : BigDecimal.ZERO;
    }

    public void setQuote(BigDecimal value) {
        this.quote = value;
    }
}
