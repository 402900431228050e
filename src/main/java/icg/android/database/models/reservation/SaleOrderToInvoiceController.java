/*
 * Gathers, through its injected constructor, seven collaborators: the sale order loader, the line
 * and totals calculators, the sale and tax data access objects, the audit manager and the
 * configuration. Each is held in a final field set once, and the class declares no methods of its
 * own.
 */
package icg.android.database.models.reservation;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.saleOrder.SaleOrderLoader;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.taxes.DaoTax;

import javax.inject.Inject;

/**
 * Turns sale orders into invoices.
 */
public class SaleOrderToInvoiceController {

    private final SaleOrderLoader saleOrderLoader;
    private final TotalsCalculator totalsCalculator;
    private final DaoSale daoSale;
    private final GlobalAuditManager globalAuditManager;
    private final DaoTax daoTax;
    private final IConfiguration configuration;
    private final LineCalculator lineCalculator;

    /**
     * The constructor only assigns; it calls none of the collaborators, so building an instance
     * does nothing beyond storing references.
     */
    @Inject
    public SaleOrderToInvoiceController(SaleOrderLoader saleOrderLoader, TotalsCalculator totalsCalculator, DaoSale daoSale, GlobalAuditManager globalAuditManager, DaoTax daoTax, IConfiguration configuration, LineCalculator lineCalculator) {
        this.saleOrderLoader = saleOrderLoader;
        this.totalsCalculator = totalsCalculator;
        this.daoSale = daoSale;
        this.globalAuditManager = globalAuditManager;
        this.daoTax = daoTax;
        this.configuration = configuration;
        this.lineCalculator = lineCalculator;
    }
}
