package icg.android.database.models.giftReceipt;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;

import javax.inject.Inject;

/**
 * Builds gift receipts from sales, their lines and totals calculated again.
 */
public class GiftReceiptBuilder {

    private final LineCalculator lineCalculator;
    private final TotalsCalculator totalsCalculator;
    private final IConfiguration configuration;

    @Inject
    public GiftReceiptBuilder(LineCalculator lineCalculator, TotalsCalculator totalsCalculator, IConfiguration configuration) {
        this.lineCalculator = lineCalculator;
        this.totalsCalculator = totalsCalculator;
        this.configuration = configuration;
    }
}
