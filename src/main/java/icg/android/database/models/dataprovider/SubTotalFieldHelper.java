/*
 * Builds the rows in one pass: addFields walks the document's tax rows once, adding every base to
 * a running sum and sorting it as exempt (0%) or taxed by rate and by tax id, then appends rows to
 * the shared fields list in a fixed order. getSubTotalFieldsHonduras returns a copy of those rows,
 * so addFields must run first. Each addFields call replaces the rows of the previous one.
 */
package icg.android.database.models.dataprovider;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the totals block a Honduras receipt must show, as label and amount rows: the subtotal,
 * the discounts, the exonerated, exempt and taxed amounts, each tax, the suggested tip, the total
 * and the total in other currencies. A sale to an exonerated customer (with an exoneration
 * register number) shows its whole base as exonerated and no tax.
 */
public class SubTotalFieldHelper {

    /**
     * Holds the rows of the last addFields call. They are cleared at its start and copied out by
     * the getter.
     */
    private final List<DataProviderKeyValue> fields = new ArrayList<>();

    public void addFields(Document document, List<Tax> taxes, BigDecimal suggestedTipAmount, Map<Currency, BigDecimal> totalsWithOtherCurrencies) {
        // Clearing first keeps a second call from adding its rows after those of the first.
        fields.clear();

        Currency currency = document.getHeader().getCurrency();
        // The absolute value lets both the discount row and the subtotal use a positive amount,
        // whether the header stores the discount with a minus sign or not.
        BigDecimal discount = nonNull(document.getHeader().getDiscountAmount()).abs();
        boolean isExonerated = isExonerated(document);

        BigDecimal exempt = BigDecimal.ZERO;
        // LinkedHashMap keeps the order in which a rate or tax id is first met, so the rows print
        // in the document's tax order.
        Map<Double, BigDecimal> taxedBases = new LinkedHashMap<>();
        Map<Integer, BigDecimal> taxAmounts = new LinkedHashMap<>();
        Map<Integer, Double> taxPercentages = new LinkedHashMap<>();
        BigDecimal bases = BigDecimal.ZERO;

        // Every tax row adds to bases, even on an exonerated sale; the continue below skips only
        // the exempt and taxed split. Example: rows 100 at 0%, 200 at 15% and 50 at 15% give bases
        // 350, exempt 100 and taxed 15% 250.
        for (DocumentTax tax : document.getTaxes()) {
            BigDecimal base = nonNull(tax.getTaxBase());
            bases = bases.add(base);
            if (isExonerated)
                continue;
            if (tax.percentage == 0) {
                exempt = exempt.add(base);
            } else {
                // Taxed bases are keyed by rate, so two tax ids with the same rate share one
                // "Importe gravado" row. Tax amounts are keyed by tax id, so each of them gets its
                // own tax row.
                taxedBases.merge(tax.percentage, base, BigDecimal::add);
                taxAmounts.merge(tax.taxId, nonNull(tax.getTaxAmount()), BigDecimal::add);
                // When a tax id appears more than once, the last percentage seen is kept; it is
                // only used for the fallback name.
                taxPercentages.put(tax.taxId, tax.percentage);
            }
        }

        // The subtotal is before discount. Example: bases 90 and a discount of -10 print a
        // subtotal of 100 and discounts of 10.
        add("Subtotal", bases.add(discount), currency);
        add("Descuentos y rebajas", discount, currency);
        // The exonerated and exempt rows are always printed, at zero when they do not apply.
        add("Importe exonerado", isExonerated ? bases : BigDecimal.ZERO, currency);
        add("Importe exento", exempt, currency);
        for (Map.Entry<Double, BigDecimal> taxed : taxedBases.entrySet())
            add("Importe gravado " + formatPercentage(taxed.getKey()), taxed.getValue(), currency);
        for (Map.Entry<Integer, BigDecimal> taxAmount : taxAmounts.entrySet())
            add(getTaxName(taxes, taxAmount.getKey(), taxPercentages.get(taxAmount.getKey())), taxAmount.getValue(), currency);

        // The total comes from the header's net amount, not from the rows above; the suggested tip
        // is listed but not added to it.
        BigDecimal total = nonNull(document.getHeader().getNetAmount());
        if (suggestedTipAmount != null && suggestedTipAmount.compareTo(BigDecimal.ZERO) > 0)
            add("Propina sugerida", suggestedTipAmount, currency);
        add("Total", total, currency);

        if (totalsWithOtherCurrencies != null) {
            // Each other-currency total is formatted in its own currency and labelled with that
            // currency's initials.
            for (Map.Entry<Currency, BigDecimal> other : totalsWithOtherCurrencies.entrySet())
                add("Total " + other.getKey().getInitials(), other.getValue(), other.getKey());
        }
    }

    /** The rows built by the last addFields. */
    public List<DataProviderKeyValue> getSubTotalFieldsHonduras() {
        // The caller gets a copy, so changing the list does not alter the stored rows.
        return new ArrayList<>(fields);
    }

    private void add(String label, BigDecimal amount, Currency currency) {
        fields.add(new DataProviderKeyValue(label, DecimalUtils.getAmountAsString(amount, currency)));
    }

    private static boolean isExonerated(Document document) {
        DocumentData data = document.getDocumentData(DocumentData.HND_NUM_REG_EXONERADO);
        // A sale counts as exonerated when the exoneration register number is present and not
        // blank.
        return data != null && data.value != null && !data.value.trim().isEmpty();
    }

    /** The name of the tax as configured, or "ISV" and its percentage. */
    private static String getTaxName(List<Tax> taxes, int taxId, Double percentage) {
        if (taxes != null) {
            for (Tax tax : taxes) {
                // The first tax with a matching id and a non-empty name wins.
                if (tax.taxId == taxId && tax.getName() != null && !tax.getName().isEmpty())
                    return tax.getName();
            }
        }
        // A null percentage falls back to 0, which prints "ISV 0%".
        return "ISV " + formatPercentage(percentage == null ? 0 : percentage);
    }

    /** 15.0 gives "15%", 7.5 gives "7.5%". */
    private static String formatPercentage(double percentage) {
        // toPlainString keeps a whole rate readable after stripTrailingZeros: 10.0 strips to 1E+1
        // but prints "10%".
        BigDecimal value = BigDecimal.valueOf(percentage).stripTrailingZeros();
        return value.toPlainString() + "%";
    }

    /**
     * Every header and tax amount passes through here, so a missing amount counts as zero.
     */
    private static BigDecimal nonNull(BigDecimal amount) {
        return amount == null ? BigDecimal.ZERO : amount;
    }
}
