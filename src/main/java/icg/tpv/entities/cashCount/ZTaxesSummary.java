package icg.tpv.entities.cashCount;

import java.math.BigDecimal;

/**
 * The sales of one tax in the Z report: the taxable base, the tax quote and their sum.
 */
public class ZTaxesSummary {
    private final String taxName;
    private final BigDecimal baseAmount;
    private final BigDecimal quoteAmount;

    public ZTaxesSummary(String taxName, BigDecimal baseAmount, BigDecimal quoteAmount) {
        this.taxName = taxName;
        this.baseAmount = baseAmount;
        this.quoteAmount = quoteAmount;
    }

    public String getTaxName() {
        return taxName == null ? "" : taxName;
    }

    public BigDecimal getBaseAmount() {
        return baseAmount != null ? baseAmount : BigDecimal.ZERO;
    }

    public BigDecimal getQuoteAmount() {
        return quoteAmount != null ? quoteAmount : BigDecimal.ZERO;
    }

    public BigDecimal getNetAmount() {
        return getBaseAmount().add(getQuoteAmount());
    }
}
