package icg.android.totalization.riskModel;

import java.math.BigDecimal;

/**
 * The credit risk of the sale's customer when the sale is paid on credit: the risk the customer
 * is granted, the amount they already owe, what this sale adds, and the dues that are overdue.
 */
public class RiskInfo {
    public String customerName = "";
    public BigDecimal riskGranted = BigDecimal.ZERO;
    /** Receivables the customer has not paid yet. */
    public BigDecimal pendingAmount = BigDecimal.ZERO;
    /** The part of this sale paid on credit. */
    public BigDecimal saleCreditAmount = BigDecimal.ZERO;
    /** pendingAmount + saleCreditAmount - riskGranted; positive when the risk is exceeded. */
    public BigDecimal exceededAmount = BigDecimal.ZERO;
    /** Receivables whose due date has passed. */
    public int expiredDuesCount;
    public BigDecimal expiredDuesAmount = BigDecimal.ZERO;

    public boolean isRiskExceeded;
    public boolean hasExpiredDues;
    public boolean hasException;
    public String exceptionMessage = "";
}
