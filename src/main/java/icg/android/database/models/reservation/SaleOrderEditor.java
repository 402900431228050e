package icg.android.database.models.reservation;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.DocumentLineGrouper;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.sale.DaoSale;

import javax.inject.Inject;

/**
 * Edits the sale orders: their lines, discounts and totals, numbered by their document type.
 */
public class SaleOrderEditor {

    private final IConfiguration configuration;
    private final DaoSale daoSale;
    private final DaoDocumentType daoDocumentType;
    private final DaoDiscountReasons daoDiscountReasons;
    private final TotalsCalculator totalsCalculator;
    private final LineCalculator lineCalculator;
    private final DocumentLineGrouper documentLineGrouper;

    @Inject
    public SaleOrderEditor(IConfiguration configuration, DaoSale daoSale, DaoDocumentType daoDocumentType, DaoDiscountReasons daoDiscountReasons, TotalsCalculator totalsCalculator, LineCalculator lineCalculator, DocumentLineGrouper documentLineGrouper) {
        this.configuration = configuration;
        this.daoSale = daoSale;
        this.daoDocumentType = daoDocumentType;
        this.daoDiscountReasons = daoDiscountReasons;
        this.totalsCalculator = totalsCalculator;
        this.lineCalculator = lineCalculator;
        this.documentLineGrouper = documentLineGrouper;
    }
}
