package icg.android.database.models.document.documentEditor.totalsCalculator.chargesByPaymentMean;

import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.TotalsCalculator.TaxBreakdownList;

/**
 * The charge (or discount, when negative) a payment mean adds to the document: its amount with
 * taxes and its bases by tax.
 */
public class ChargeByPaymentMean {

    public final DocumentPaymentMean paymentMean;
    public double chargeAmount;
    public final TaxBreakdownList bases = new TaxBreakdownList();

    public ChargeByPaymentMean(DocumentPaymentMean paymentMean) {
        this.paymentMean = paymentMean;
    }
}
