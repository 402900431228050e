package icg.android.database.models.document.documentEditor.totalsCalculator.chargesByPaymentMean;

import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentTaxes;
import icg.tpv.entities.document.TotalsCalculator.TaxBreakdown;
import icg.tpv.entities.document.TotalsCalculator.TaxBreakdownList;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * The charges (or discounts, with negative values) the payment means of a document carry: a fixed
 * amount (type 100), a percentage of what the payment mean pays with taxes (101) or of its part of
 * the document without taxes (102). Each charge is taxed with the tax of the payment mean and is
 * kept in the document as a header line of type 3 (which replace the ones of a previous
 * calculation). What a payment mean pays is its share of the document, as its amount is of the
 * amounts of all the payment means.
 */
public final class ChargesByPaymentMeanCalculator {

    public static final int CHARGE_BY_AMOUNT = 100;
    public static final int CHARGE_BY_PERCENTAGE_AFTER_TAXES = 101;
    public static final int CHARGE_BY_PERCENTAGE_BEFORE_TAXES = 102;

    /**
     * Header lines of the charges of the payment means.
     */
    private static final int PAYMENT_CHARGE_LINE = 3;

    private ChargesByPaymentMeanCalculator() {
    }

    /**
     * Works out the charges of the payment means and puts them in the document as header lines;
     * empty when no payment mean carries a charge.
     */
    public static List<ChargeByPaymentMean> calculateAndSetCharges(Document document, IConfiguration configuration) {
        List<ChargeByPaymentMean> charges = new ArrayList<>();
        document.removeChargesByPaymentMean();
        if (!document.containsPaymentMeansWithCharges())
            return charges;

        int decimalCount = document.getDecimalCount();
        BigDecimal documentNet = BigDecimal.ZERO;
        BigDecimal documentBase = BigDecimal.ZERO;
        for (DocumentLine line : document.getLines()) {
            documentNet = documentNet.add(line.getAggregateAmountWithTaxes());
            documentBase = documentBase.add(line.getAggregateAmount());
        }
        BigDecimal discountFactor = BigDecimal.ONE.subtract(document.getHeader().getDiscountPercentage().divide(BigDecimal.valueOf(100), 8, RoundingMode.HALF_UP));
        documentNet = documentNet.multiply(discountFactor);
        documentBase = documentBase.multiply(discountFactor);

        BigDecimal paidTotal = BigDecimal.ZERO;
        for (DocumentPaymentMean paymentMean : document.getPaymentMeans())
            paidTotal = paidTotal.add(paymentMean.getNetAmount().abs());

        int paymentMeanCount = document.getPaymentMeans().size();
        for (DocumentPaymentMean paymentMean : document.getPaymentMeans()) {
            if (paymentMean.paymentMeanChargeDiscountType == 0)
                continue;
            double share = paidTotal.signum() == 0 ? 1.0 / paymentMeanCount : paymentMean.getNetAmount().abs().doubleValue() / paidTotal.doubleValue();
            double taxPercentage = paymentMean.paymentMeanChargeDiscountTaxPercentage;
            double value = paymentMean.paymentMeanChargeDiscountValue;

            double net;
            double base;
            switch (paymentMean.paymentMeanChargeDiscountType) {
                case CHARGE_BY_AMOUNT:
                    net = value;
                    base = net / (1 + taxPercentage / 100);
                    break;
                case CHARGE_BY_PERCENTAGE_AFTER_TAXES:
                    net = documentNet.doubleValue() * share * value / 100;
                    base = net / (1 + taxPercentage / 100);
                    break;
                case CHARGE_BY_PERCENTAGE_BEFORE_TAXES:
                    base = documentBase.doubleValue() * share * value / 100;
                    net = base * (1 + taxPercentage / 100);
                    break;
                default:
                    continue;
            }
            net = BigDecimal.valueOf(net).setScale(decimalCount, RoundingMode.HALF_UP).doubleValue();
            base = BigDecimal.valueOf(base).setScale(decimalCount, RoundingMode.HALF_UP).doubleValue();
            if (net == 0)
                continue;

            ChargeByPaymentMean charge = new ChargeByPaymentMean(paymentMean);
            charge.chargeAmount = net;
            double quote = BigDecimal.valueOf(net).subtract(BigDecimal.valueOf(base)).doubleValue();
            charge.bases.addBreakDown(paymentMean.paymentMeanChargeDiscountTaxId, taxPercentage, base, quote, net);
            charges.add(charge);
            document.getHeader().getHeaderDiscountLines().add(newChargeLine(document, paymentMean, base, net));
        }
        return charges;
    }

    /**
     * Adds the bases of a charge to the taxes of the document.
     */
    public static void mergeTaxes(Document document, DocumentTaxes documentTaxes, TaxBreakdownList bases) {
        int decimalCount = document.getDecimalCount();
        for (TaxBreakdown breakdown : bases) {
            documentTaxes.addValue(document.getHeader().getDocumentId(), breakdown.taxId, false, 0, breakdown.taxPercentage,
                    BigDecimal.valueOf(breakdown.base).setScale(decimalCount, RoundingMode.HALF_UP),
                    BigDecimal.valueOf(breakdown.quote).setScale(decimalCount, RoundingMode.HALF_UP), false);
        }
    }

    /**
     * The charges of the payment means of the document with taxes, rounded to its decimals (the
     * charge lines are left in the document).
     */
    public static BigDecimal getTotalChargesAndDiscounts(Document document, IConfiguration configuration) {
        BigDecimal total = BigDecimal.ZERO;
        for (ChargeByPaymentMean charge : calculateAndSetCharges(document, configuration))
            total = total.add(BigDecimal.valueOf(charge.chargeAmount));
        return total.setScale(document.getDecimalCount(), RoundingMode.HALF_UP);
    }

    private static DocumentLine newChargeLine(Document document, DocumentPaymentMean paymentMean, double base, double net) {
        DocumentLine line = new DocumentLine();
        line.setDocumentId(document.getHeader().getDocumentId());
        line.lineType = PAYMENT_CHARGE_LINE;
        line.setUnits(1);
        line.setDescription(paymentMean.getPaymentMeanName());
        line.setPrice(BigDecimal.valueOf(document.getHeader().isTaxIncluded ? net : base));
        line.setBaseAmount(BigDecimal.valueOf(base));
        line.setNetAmount(BigDecimal.valueOf(net));
        line.setTaxesAmount(BigDecimal.valueOf(net).subtract(BigDecimal.valueOf(base)));
        line.setNew(true);
        return line;
    }
}
