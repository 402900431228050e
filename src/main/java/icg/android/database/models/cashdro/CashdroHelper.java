package icg.android.database.models.cashdro;

import icg.tpv.entities.cashdro.CashdroOperationResponse;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads what a finished cash machine operation leaves for the sale.
 */
public class CashdroHelper {

    private CashdroHelper() {
    }

    /**
     * The machine works in the main currency: one payment with what it took in and the change it
     * gave back, negative as the answer gives what went out, so amount plus change is what was
     * paid; none when nothing moved.
     */
    public static List<CashdroPaymentSummary> getPaymentMeans(CashdroOperationResponse response, Currency currency) {
        List<CashdroPaymentSummary> payments = new ArrayList<>();
        if (response.getTotalIn().signum() == 0 && response.getTotalOut().signum() == 0)
            return payments;
        CashdroPaymentSummary payment = new CashdroPaymentSummary();
        payment.currencyId = currency.currencyId;
        payment.setExchangeRate(currency.getExchangeRate() == null ? BigDecimal.ONE : currency.getExchangeRate());
        payment.setAmount(response.getTotalIn());
        payment.setChange(response.getTotalOut());
        payments.add(payment);
        return payments;
    }
}
