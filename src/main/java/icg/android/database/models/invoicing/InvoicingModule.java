/*
 * Gathers what invoicing sales takes: the return and invoice generators, the cash count builder,
 * data access for sales and document types, the global audit manager and the configuration. All
 * are injected through the constructor and kept in final fields.
 */
package icg.android.database.models.invoicing;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.sale.DaoSale;

import javax.inject.Inject;

/**
 * Invoicing of the sales: invoices and the returns that cancel them.
 */
public class InvoicingModule {

    private final IConfiguration configuration;
    private final ReturnGenerator returnGenerator;
    private final InvoiceGenerator invoiceGenerator;
    private final CashCountBuilder cashCountBuilder;
    private final DaoSale daoSale;
    private final DaoDocumentType daoDocumentType;
    private final GlobalAuditManager globalAuditManager;

    /**
     * The injector must also be able to build ReturnGenerator and InvoiceGenerator with their own
     * dependencies. Each argument is stored as given, with no null check.
     */
    @Inject
    public InvoicingModule(IConfiguration configuration, ReturnGenerator returnGenerator, InvoiceGenerator invoiceGenerator, CashCountBuilder cashCountBuilder, DaoSale daoSale, DaoDocumentType daoDocumentType, GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.returnGenerator = returnGenerator;
        this.invoiceGenerator = invoiceGenerator;
        this.cashCountBuilder = cashCountBuilder;
        this.daoSale = daoSale;
        this.daoDocumentType = daoDocumentType;
        this.globalAuditManager = globalAuditManager;
    }
}
