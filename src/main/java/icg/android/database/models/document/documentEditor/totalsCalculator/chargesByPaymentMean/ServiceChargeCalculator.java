package icg.android.database.models.document.documentEditor.totalsCalculator.chargesByPaymentMean;

import icg.tpv.entities.discount.ServiceCharge;
import icg.tpv.entities.document.Document;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The service charge of a document whose prices include taxes: its percentage of what the lines
 * (without deposits) are worth, after the header discount unless the charge applies before it.
 * The charge includes its own tax (the tax of the service charge).
 */
public final class ServiceChargeCalculator {

    private ServiceChargeCalculator() {
    }

    /**
     * taxModifiersSeparately: the modifiers are taxed on their own (Hungary) rather than with
     * their line. Zero amounts when the document has no service charge.
     */
    public static Breakdown calculateServiceCharge(Document document, boolean taxModifiersSeparately) {
        Breakdown breakdown = new Breakdown();
        ServiceCharge serviceCharge = document.getHeader().getServiceCharge();
        if (serviceCharge == null || serviceCharge.percentage == 0)
            return breakdown;

        int decimalCount = document.getDecimalCount();
        double chargedAmount = TaxExtractor.getServiceChargeBase(document, taxModifiersSeparately);
        BigDecimal net = BigDecimal.valueOf(chargedAmount * serviceCharge.percentage / 100).setScale(decimalCount, RoundingMode.HALF_UP);

        double taxPercentage = serviceCharge.tax != null ? serviceCharge.tax.percentage : 0;
        breakdown.taxId = serviceCharge.tax != null ? serviceCharge.tax.taxId : serviceCharge.taxId;
        breakdown.taxPercentage = taxPercentage;
        breakdown.net = net;
        breakdown.base = net.divide(BigDecimal.valueOf(1 + taxPercentage / 100), decimalCount, RoundingMode.HALF_UP);
        breakdown.tax = net.subtract(breakdown.base);
        return breakdown;
    }
}
