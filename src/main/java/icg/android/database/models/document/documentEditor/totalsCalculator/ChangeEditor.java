package icg.android.database.models.document.documentEditor.totalsCalculator;

import icg.android.database.models.document.documentEditor.paymentMeanEditor.CurrencyChanger;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;

import java.math.BigDecimal;

import javax.inject.Inject;

/**
 * The change given back when a payment is more than what it pays: a change line of the payments
 * of the document, with the payment mean it is given with (cash, or the mean 1000000), in the
 * currency chosen for it (the document's until another is chosen), rounded for cash.
 */
public class ChangeEditor {

    private final RoundingCalculator roundingCalculator;
    private final CurrencyChanger currencyChanger;

    @Inject
    public ChangeEditor(RoundingCalculator roundingCalculator, CurrencyChanger currencyChanger) {
        this.roundingCalculator = roundingCalculator;
        this.currencyChanger = currencyChanger;
    }

    /**
     * The payment takes the amount tendered; what it pays over its net amount is the change.
     */
    public void calculateChange(DocumentPaymentMean paymentMean, int changePaymentMeanId, BigDecimal amount, Document document) {
        paymentMean.setAmount(amount);
        paymentMean.setModified(true);
        DocumentPaymentMeans paymentMeans = document.getPaymentMeans();
        Currency changeCurrency = paymentMeans.getChangeCurrency() != null ? paymentMeans.getChangeCurrency() : document.getHeader().getCurrency();
        setChange(paymentMeans, changePaymentMeanId, changeCurrency, document);
    }

    /**
     * Gives the change in another currency.
     */
    public void changeCurrency(Currency currency, Document document) {
        DocumentPaymentMeans paymentMeans = document.getPaymentMeans();
        DocumentPaymentMean changeLine = paymentMeans.getChangeLine();
        if (changeLine == null)
            return;
        setChange(paymentMeans, changeLine.paymentMeanId, currency, document);
    }

    /**
     * The change is what the payments with change tender over their net amount, in the document's
     * currency, converted to the change currency.
     */
    private void setChange(DocumentPaymentMeans paymentMeans, int changePaymentMeanId, Currency changeCurrency, Document document) {
        BigDecimal change = BigDecimal.ZERO;
        for (DocumentPaymentMean line : paymentMeans) {
            if (line.type == 0 && line.overPaymentType == 0) {
                BigDecimal over = line.getAmount().subtract(line.getNetAmount());
                if (over.signum() > 0)
                    change = change.add(currencyChanger.getAmountWithOtherCurrency(over, line.currencyId, document.getHeader().currencyId));
            }
        }
        if (changeCurrency != null && changeCurrency.currencyId != document.getHeader().currencyId)
            change = currencyChanger.getAmountWithOtherCurrency(change, document.getHeader().currencyId, changeCurrency.currencyId);
        BigDecimal rounded = roundingCalculator.getRoundedChange(change, changePaymentMeanId, changeCurrency);
        paymentMeans.setChangeAmount(rounded, changePaymentMeanId, 0, changeCurrency, 0);
    }
}
