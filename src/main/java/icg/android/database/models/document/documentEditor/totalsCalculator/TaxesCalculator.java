package icg.android.database.models.document.documentEditor.totalsCalculator;

import icg.android.database.services.taxes.DaoTax;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.tax.Tax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Works out the tax quotes of an amount. Taxes apply in their order (tax line 1, 2, 3): each one
 * on the base, or, when it is accumulated, on the base of the tax before plus that tax's quote. A
 * tax by amount adds its fixed amount whatever the base.
 * <p>
 * Example: a base of 100 with tax 1 at 10 % and an accumulated tax 2 at 5 % gives 10 + 5.50.
 * The other way round, 115.50 with the same taxes includes 15.50 of taxes.
 */
public class TaxesCalculator {
    private static final int SCALE = 6;
    private static final BigDecimal ONE_HUNDRED = BigDecimal.valueOf(100);

    /**
     * One tax as the calculation needs it.
     */
    private static final class Rate {
        final BigDecimal percentage;
        final boolean isAccumulated;
        final boolean isTaxByAmount;
        final BigDecimal fixedAmount;

        Rate(double percentage, boolean isAccumulated, boolean isTaxByAmount, double fixedAmount) {
            this.percentage = BigDecimal.valueOf(percentage);
            this.isAccumulated = isAccumulated;
            this.isTaxByAmount = isTaxByAmount;
            this.fixedAmount = BigDecimal.valueOf(fixedAmount);
        }
    }

    public BigDecimal getTotalQuotesTaxExcluded(BigDecimal baseAmount, DocumentLineTaxes taxes) {
        return quotes(baseAmount, fromLineTaxes(taxes, false));
    }

    public BigDecimal getTotalQuotesTaxExcluded(double baseAmount, DocumentLineTaxes taxes) {
        return getTotalQuotesTaxExcluded(BigDecimal.valueOf(baseAmount), taxes);
    }

    /**
     * As above, each quote rounded to decimalCount before they are added.
     */
    public BigDecimal getTotalQuotesTaxExcluded(BigDecimal baseAmount, DocumentLineTaxes taxes, int decimalCount) {
        BigDecimal total = BigDecimal.ZERO;
        for (BigDecimal quote : quoteList(baseAmount, fromLineTaxes(taxes, false)))
            total = total.add(quote.setScale(decimalCount, RoundingMode.HALF_UP));
        return total;
    }

    public BigDecimal getTotalQuotesTaxExcluded(BigDecimal baseAmount, List<Tax> taxes) {
        List<Rate> rates = new ArrayList<>();
        if (taxes != null) {
            List<Tax> ordered = new ArrayList<>(taxes);
            ordered.sort(Comparator.comparingInt(tax -> tax.position));
            for (Tax tax : ordered) rates.add(new Rate(tax.percentage, tax.isAccumulated, tax.isTaxByAmount, tax.fixAmount));
        }
        return quotes(baseAmount, rates);
    }

    /**
     * The taxes an amount that includes them holds. The tax data is read from the line taxes; the
     * data access object is kept for the callers that give it.
     */
    public BigDecimal getTotalQuotesTaxIncluded(BigDecimal amount, DocumentLineTaxes taxes, DaoTax daoTax) {
        return getTotalQuotesTaxIncluded(amount, taxes, daoTax, false);
    }

    /**
     * With customerLinkedTax, a linked second tax is not in the amount (it is added on top of
     * it), so only the first tax is taken out.
     */
    public BigDecimal getTotalQuotesTaxIncluded(BigDecimal amount, DocumentLineTaxes taxes, DaoTax daoTax, boolean customerLinkedTax) {
        if (amount == null) return BigDecimal.ZERO;
        List<Rate> rates = fromLineTaxes(taxes, customerLinkedTax);
        if (rates.isEmpty() || amount.signum() == 0) return BigDecimal.ZERO;
        // The taxes of a base are linear: quotes(base) = factor * base + fixed.
        BigDecimal fixed = quotes(BigDecimal.ZERO, rates);
        BigDecimal factor = quotes(BigDecimal.ONE, rates).subtract(fixed);
        BigDecimal base = amount.subtract(fixed).divide(BigDecimal.ONE.add(factor), SCALE, RoundingMode.HALF_UP);
        return amount.subtract(base);
    }

    private static List<Rate> fromLineTaxes(DocumentLineTaxes taxes, boolean customerLinkedTax) {
        List<Rate> rates = new ArrayList<>();
        if (taxes == null) return rates;
        List<DocumentLineTax> ordered = new ArrayList<>(taxes);
        ordered.sort(Comparator.comparingInt(tax -> tax.taxLineNumber));
        for (int i = 0; i < ordered.size(); i++) {
            DocumentLineTax tax = ordered.get(i);
            if (customerLinkedTax && i == 1 && ordered.size() == 2 && tax.isLinkedTax) continue;
            rates.add(new Rate(tax.percentage, tax.isAccumulated, tax.isTaxByAmount, tax.fixedAmount));
        }
        return rates;
    }

    private static BigDecimal quotes(BigDecimal baseAmount, List<Rate> rates) {
        BigDecimal total = BigDecimal.ZERO;
        for (BigDecimal quote : quoteList(baseAmount, rates)) total = total.add(quote);
        return total;
    }

    private static List<BigDecimal> quoteList(BigDecimal baseAmount, List<Rate> rates) {
        List<BigDecimal> quotes = new ArrayList<>();
        BigDecimal base = baseAmount == null ? BigDecimal.ZERO : baseAmount;
        BigDecimal previousBase = base;
        BigDecimal previousQuote = BigDecimal.ZERO;
        for (Rate rate : rates) {
            BigDecimal quote;
            BigDecimal taxBase = rate.isAccumulated ? previousBase.add(previousQuote) : base;
            if (rate.isTaxByAmount) quote = rate.fixedAmount;
            else quote = taxBase.multiply(rate.percentage).divide(ONE_HUNDRED, SCALE, RoundingMode.HALF_UP);
            quotes.add(quote);
            previousBase = taxBase;
            previousQuote = quote;
        }
        return quotes;
    }
}
