package icg.tpv.entities.cashCount;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A previous declaration of a payment mean in the same cash count, kept when the seller declares
 * again.
 */
@Root(strict = false)
public class CashCountDeclarationHistorical {
    @Element(required = false)
    public int lineNumber;
    @Element(required = false)
    public int paymentMeanId;
    @Element(required = false)
    public int currencyId;
    @Element(required = false)
    public String declarationDate;
    @Element(required = false)
    private BigDecimal amount;

    public BigDecimal getAmount() {
        return amount != null ? amount : BigDecimal.ZERO;
    }

    public void setAmount(BigDecimal value) {
        this.amount = value;
    }
}
