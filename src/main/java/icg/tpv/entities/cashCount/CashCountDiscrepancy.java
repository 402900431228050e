package icg.tpv.entities.cashCount;

import java.math.BigDecimal;

/**
 * A payment mean whose declared amount differs from the calculated one, with what is needed to
 * show the difference in its currency.
 */
public class CashCountDiscrepancy {
    public String paymentMeanName;
    public BigDecimal discrepancyAmount = BigDecimal.ZERO;
    public int decimalCount;
    public String currencyInitials;
    public boolean initialsBefore;
}
