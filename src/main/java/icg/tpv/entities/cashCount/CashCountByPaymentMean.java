package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One line of the payment means of a cash count. lineType tells whether the amount was calculated
 * from the sales (CashCount.CALCULATED) or declared by the seller (CashCount.DECLARED).
 * zDeclarationType comes from the payment mean: 2 means the declared amount is taken from the
 * calculated one, 3 keeps the payment mean out of the summaries. Lines built from an external
 * cash module carry its declared total and are flagged externalModule.
 */
@Root(strict = false)
public class CashCountByPaymentMean {
    public UUID cashCountId;
    @Element(required = false)
    public int lineNumber;
    @Element(required = false)
    public int lineType;
    @Element(required = false)
    public int paymentMeanId;
    @Element(required = false)
    public String paymentMeanName;
    @Element(required = false)
    public int currencyId;
    @Element(required = false)
    public int currencyDecimalCount;
    @Element(required = false)
    public int cashdroId;
    @Element(required = false)
    public boolean isCash;
    @Element(required = false)
    public boolean isCredit;
    @Element(required = false)
    public int zDeclarationType;
    @Element(required = false)
    private BigDecimal amount;
    @Element(required = false)
    private BigDecimal externalDeclaredAmount;

    public BigDecimal getAmount() {
        return amount != null ? amount : BigDecimal.ZERO;
    }

    public void setAmount(BigDecimal value) {
        this.amount = value;
    }

    public BigDecimal getExternalDeclaredAmount() {
        return externalDeclaredAmount != null ? externalDeclaredAmount : BigDecimal.ZERO;
    }

    public void setExternalDeclaredAmount(BigDecimal value) {
        this.externalDeclaredAmount = value;
    }

    @Element(required = false)
    private boolean externalModule;

    public boolean isExternalModule() {
        return externalModule;
    }

    public void setExternalModule(boolean value) {
        this.externalModule = value;
    }

    /**
     * The amount with the decimals of its currency and a point as decimal separator, as the
     * external modules read it.
     */
    public String getAmountAsString() {
        return getAmount().setScale(Math.max(currencyDecimalCount, 0), RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Copies every value of the source line. The cash count id stays.
     */
    public void assign(CashCountByPaymentMean source) {
        lineNumber = source.lineNumber;
        lineType = source.lineType;
        paymentMeanId = source.paymentMeanId;
        paymentMeanName = source.paymentMeanName;
        currencyId = source.currencyId;
        currencyDecimalCount = source.currencyDecimalCount;
        cashdroId = source.cashdroId;
        isCash = source.isCash;
        isCredit = source.isCredit;
        zDeclarationType = source.zDeclarationType;
        amount = source.amount;
        externalDeclaredAmount = source.externalDeclaredAmount;
        externalModule = source.externalModule;
    }
}
