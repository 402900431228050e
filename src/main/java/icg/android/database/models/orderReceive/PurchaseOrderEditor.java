package icg.android.database.models.orderReceive;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.cost.CostLoader;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentType.DocumentTypeLoader;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.purchase.DaoPurchase;
import icg.android.database.services.taxes.DaoTax;

import javax.inject.Inject;

/**
 * Edits the purchase orders received, with their costs, taxes and totals.
 */
public class PurchaseOrderEditor {

    private final IConfiguration configuration;
    private final CostLoader costLoader;
    private final DaoPurchase daoPurchase;
    private final DaoProduct daoProduct;
    private final DaoTax daoTax;
    private final TotalsCalculator totalsCalculator;
    private final LineCalculator lineCalculator;
    private final DocumentTypeLoader documentTypeLoader;

    @Inject
    public PurchaseOrderEditor(IConfiguration configuration, CostLoader costLoader, DaoPurchase daoPurchase, DaoProduct daoProduct, DaoTax daoTax, TotalsCalculator totalsCalculator, LineCalculator lineCalculator, DocumentTypeLoader documentTypeLoader) {
        this.configuration = configuration;
        this.costLoader = costLoader;
        this.daoPurchase = daoPurchase;
        this.daoProduct = daoProduct;
        this.daoTax = daoTax;
        this.totalsCalculator = totalsCalculator;
        this.lineCalculator = lineCalculator;
        this.documentTypeLoader = documentTypeLoader;
    }
}
