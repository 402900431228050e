package icg.android.database.services.paymentCondition;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;

import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

/**
 * Access to the payment conditions of the customers (PaymentCondition, PaymentConditionLine).
 */
public class DaoPaymentCondition extends DaoBase {

    /**
     * Kind of the customer payment conditions that apply to sales.
     */
    public static final int SALE_PAYMENT_CONDITION = 1;

    /**
     * One instalment of a payment condition: the payment mean, its share of the total (percent)
     * and the days after the sale it falls due.
     */
    public static class PaymentConditionLine {
        public int paymentConditionId;
        public int position;
        public int paymentMeanId;
        public BigDecimal percentage;
        public int days;
    }

    @Inject
    public DaoPaymentCondition() {
    }

    /**
     * The instalments of the customer's sale payment condition, in order; empty when the customer
     * has none.
     */
    public List<PaymentConditionLine> getCustomerSalePaymentConditionLines(int customerId) throws ConnectionException {
        return getConnection().query("SELECT L.PaymentConditionId, L.Position, L.PaymentMeanId, L.Percentage, L.Days \n" +
                " FROM CustomerPaymentCondition C \n" +
                " INNER JOIN PaymentConditionLine L ON L.PaymentConditionId = C.PaymentConditionId \n" +
                " WHERE C.CustomerId = ? AND C.PaymentConditionTypeId = ? ORDER BY L.Position", rs -> {
            PaymentConditionLine line = new PaymentConditionLine();
            line.paymentConditionId = rs.getInt("PaymentConditionId");
            line.position = rs.getInt("Position");
            line.paymentMeanId = rs.getInt("PaymentMeanId");
            line.percentage = rs.getBigDecimal("Percentage");
            line.days = rs.getInt("Days");
            return line;
        }).withParameters(customerId, SALE_PAYMENT_CONDITION).go();
    }
}
