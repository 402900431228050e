package icg.android.database.models.document.saleCombine;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentType.DocumentTypeSelector;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.LocalProxy;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.service.DaoService;
import icg.android.database.services.taxes.DaoTax;

/**
 * The editor of the screen that combines several sales on hold into one, with the data access
 * and the hub proxies it works with; a new one is built for each screen.
 */
public class SaleCombineEditor {

    private final IConfiguration configuration;
    private final DaoSale daoSale;
    private final HubProxy hubProxy;
    private final LocalProxy localProxy;

    public SaleCombineEditor(IConfiguration configuration, DaoSale daoSale, DaoCurrency daoCurrency, DaoDocumentType daoDocumentType,
                             DaoTax daoTax, DaoPrices daoPrices, DocumentTypeSelector documentTypeSelector, LineCalculator lineCalculator,
                             TotalsCalculator totalsCalculator, HubProxy hubProxy, LocalProxy localProxy, DaoService daoService) {
        this.configuration = configuration;
        this.daoSale = daoSale;
        this.hubProxy = hubProxy;
        this.localProxy = localProxy;
    }
}
