/*
 * Holds what generating returns of invoiced sales takes, all injected through the constructor.
 * These are the configuration, the user, data access for document types, sales, taxes and
 * currencies, the resolution numbers, and the totals and line calculators.
 */
package icg.android.database.models.invoicing;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.DocumentResolutionNumbers;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.user.User;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.taxes.DaoTax;

import javax.inject.Inject;

/**
 * Generates the returns of invoiced sales.
 */
public class ReturnGenerator {

    private final IConfiguration configuration;
    private final User user;
    private final DaoDocumentType daoDocumentType;
    private final DaoSale daoSale;
    private final DaoTax daoTax;
    private final DaoCurrency daoCurrency;
    /**
     * Resolution numbers, which are also injected into InvoiceGenerator.
     */
    private final DocumentResolutionNumbers documentResolutionNumbers;
    private final TotalsCalculator totalsCalculator;
    private final LineCalculator lineCalculator;

    /**
     * Takes the same dependencies as InvoiceGenerator except the document number resolver. Each
     * one is stored as given, with no null check.
     */
    @Inject
    public ReturnGenerator(IConfiguration configuration, User user, DaoDocumentType daoDocumentType, DaoSale daoSale, DaoTax daoTax, DaoCurrency daoCurrency, DocumentResolutionNumbers documentResolutionNumbers, TotalsCalculator totalsCalculator, LineCalculator lineCalculator) {
        this.configuration = configuration;
        this.user = user;
        this.daoDocumentType = daoDocumentType;
        this.daoSale = daoSale;
        this.daoTax = daoTax;
        this.daoCurrency = daoCurrency;
        this.documentResolutionNumbers = documentResolutionNumbers;
        this.totalsCalculator = totalsCalculator;
        this.lineCalculator = lineCalculator;
    }
}
