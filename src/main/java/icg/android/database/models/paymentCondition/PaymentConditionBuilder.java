/*
 * Builds the default payment means of a sale from its customer's payment condition. The condition
 * lines are read in order, and each is matched to its stored payment mean. Each becomes a payment
 * mean line whose amount is a percentage of the sale's net total and whose due date lies the
 * line's days after the sale date. Every amount but the last is rounded to two decimals, and the
 * last is the remainder, so the lines add up exactly to the net total.
 */
package icg.android.database.models.paymentCondition;

import icg.android.database.services.paymentCondition.DaoPaymentCondition;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Splits the total of a sale into the instalments of the customer's payment condition: one
 * payment mean line each, with its share of the total and its due date.
 */
public class PaymentConditionBuilder {

    private static final BigDecimal HUNDRED = new BigDecimal(100);

    private final DaoPaymentMean daoPaymentMean;
    private final DaoPaymentCondition daoPaymentCondition;

    @Inject
    public PaymentConditionBuilder(DaoPaymentMean daoPaymentMean, DaoPaymentCondition daoPaymentCondition) {
        this.daoPaymentMean = daoPaymentMean;
        this.daoPaymentCondition = daoPaymentCondition;
    }

    /**
     * The payment means of the customer's payment condition for the sale; null when the sale has
     * no customer, the customer has no condition or it cannot be read. The last instalment takes
     * what the rounding of the others leaves.
     */
    public DocumentPaymentMeans getDefaultCustomerPaymentMeans(Document document) {
        Integer customerId = document.getHeader().customerId;
        if (customerId == null || customerId <= 0)
            return null;
        try {
            List<DaoPaymentCondition.PaymentConditionLine> lines = daoPaymentCondition.getCustomerSalePaymentConditionLines(customerId);
            if (lines.isEmpty())
                return null;

            DocumentPaymentMeans paymentMeans = new DocumentPaymentMeans();
            paymentMeans.setDocument(document);
            paymentMeans.mustShowPaymentMeanSelector = false;

            BigDecimal total = document.getHeader().getNetAmount();
            BigDecimal assigned = BigDecimal.ZERO;
            // A sale without a date counts its due dates from the current date.
            Date date = document.getHeader().getDate() != null ? document.getHeader().getDate() : DateUtils.getCurrentDate();

            for (int i = 0; i < lines.size(); i++) {
                DaoPaymentCondition.PaymentConditionLine line = lines.get(i);
                PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(line.paymentMeanId);
                // One condition line whose payment mean is missing discards the whole condition,
                // so no partial split is returned.
                if (paymentMean == null)
                    return null;

                BigDecimal amount;
                // Example: a net total of 10.00 with three lines of 33.33% each. 10.00 × 33.33 /
                // 100 = 3.333 rounds HALF_UP to 3.33 for each of the first two lines, and the last
                // gets 10.00 − 6.66 = 3.34, whatever its own percentage is.
                if (i == lines.size() - 1)
                    amount = total.subtract(assigned);
                else {
                    // A line with no percentage takes nothing, unless it is the last.
                    BigDecimal percentage = line.percentage == null ? BigDecimal.ZERO : line.percentage;
                    amount = total.multiply(percentage).divide(HUNDRED, 2, RoundingMode.HALF_UP);
                }
                assigned = assigned.add(amount);

                DocumentPaymentMean documentPaymentMean = paymentMeans.addNewLine(0);
                documentPaymentMean.paymentMeanId = paymentMean.paymentMeanId;
                documentPaymentMean.isCreditPaymentMean = paymentMean.isCredit;
                documentPaymentMean.isOverPaymentSupported = paymentMean.supportOverPayment;
                documentPaymentMean.setPaymentMeanName(paymentMean.getName());
                // The amount is a share of the sale's own net total, so the net amount and the
                // amount get the same value at a rate of 1.
                documentPaymentMean.exchangeRate = 1;
                documentPaymentMean.setNetAmount(amount);
                documentPaymentMean.setAmount(amount);
                documentPaymentMean.setDueDate(DateUtils.addDays(date, line.days));
            }
            return paymentMeans;
        } catch (ConnectionException e) {
            return null;
        }
    }
}
