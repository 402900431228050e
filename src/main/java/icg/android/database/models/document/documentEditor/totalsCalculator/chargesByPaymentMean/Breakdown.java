package icg.android.database.models.document.documentEditor.totalsCalculator.chargesByPaymentMean;

import java.math.BigDecimal;

/**
 * An amount broken down under one tax: its base, its tax and the two together (net).
 */
public class Breakdown {

    public int taxId;
    public double taxPercentage;
    public BigDecimal base = BigDecimal.ZERO;
    public BigDecimal tax = BigDecimal.ZERO;
    public BigDecimal net = BigDecimal.ZERO;

    public Breakdown() {
    }
}
