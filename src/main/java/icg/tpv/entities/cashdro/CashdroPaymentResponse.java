package icg.tpv.entities.cashdro;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Result the Cashdro payment screen hands back: the Cashdro used, what was settled per currency
 * and the amount still to pay (negative when more was paid than asked).
 */
public class CashdroPaymentResponse implements Serializable {

    private static final long serialVersionUID = -2001316946585012620L;

    public int cashdroId;
    private List<CashdroPaymentSummary> paymentSummaryList = new ArrayList<>();
    private BigDecimal amountPendingToPay = BigDecimal.ZERO;

    public List<CashdroPaymentSummary> getPaymentSummaryList() {
        return paymentSummaryList;
    }

    public void setPaymentSummaryList(List<CashdroPaymentSummary> paymentSummaryList) {
        this.paymentSummaryList = paymentSummaryList == null ? new ArrayList<>() : paymentSummaryList;
    }

    public BigDecimal getAmountPendingToPay() {
        return amountPendingToPay;
    }

    public void setAmountPendingToPay(BigDecimal amountPendingToPay) {
        this.amountPendingToPay = amountPendingToPay == null ? BigDecimal.ZERO : amountPendingToPay;
    }
}
