package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * What customers paid over the total with one payment mean and currency: type 2 is a tip, any
 * other type is a spare (change not given back).
 */
@Root(strict = false)
public class CashCountOverPayment {
    public UUID cashCountId;
    @Element(required = false)
    public int paymentMeanId;
    @Element(required = false)
    public String paymentMeanName;
    @Element(required = false)
    public int currencyId;
    @Element(required = false)
    public int currencyDecimalCount;
    @Element(required = false)
    public int type;
    @Element(required = false)
    private BigDecimal amount;

    public BigDecimal getAmount() {
        return amount != null ? amount : BigDecimal.ZERO;
    }

    public void setAmount(BigDecimal value) {
        this.amount = value;
    }
}
