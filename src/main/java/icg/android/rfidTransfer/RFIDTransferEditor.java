/*
 * Gathers its ten collaborators in one injected constructor call and keeps each in a final field,
 * so an instance holds the same configuration, user, data access objects and calculators for its
 * whole lifetime.
 */
package icg.android.rfidTransfer;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentType.DocumentTypeLoader;
import icg.android.database.models.user.User;
import icg.android.database.services.document.DaoDocType;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.purchase.DaoPurchase;
import icg.android.database.services.taxes.DaoTax;

import javax.inject.Inject;

/**
 * What the stock transfer read with RFID is edited with: the configuration, the seller, the
 * product, tax, price, document type and purchase data and the totals calculators.
 */
public class RFIDTransferEditor {

    private final IConfiguration configuration;
    private final User user;
    private final DaoProduct daoProduct;
    private final DaoTax daoTax;
    /**
     * DaoDocType and DocumentTypeLoader are separate collaborators, each injected on its own.
     */
    private final DaoDocType daoDocType;
    private final DaoPurchase daoPurchase;
    private final DaoPrices daoPrices;
    private final DocumentTypeLoader documentTypeLoader;
    /**
     * Both calculators come from the injector rather than being built here, so changing them means
     * changing what the injector provides.
     */
    private final TotalsCalculator totalsCalculator;
    private final LineCalculator lineCalculator;

    /**
     * The injector builds this editor for RFIDTransferController; any parameter added here needs
     * something the injector can provide, or neither class can be built.
     */
    @Inject
    public RFIDTransferEditor(IConfiguration configuration, User user, DaoProduct daoProduct, DaoTax daoTax, DaoDocType daoDocType, DaoPurchase daoPurchase, DaoPrices daoPrices, DocumentTypeLoader documentTypeLoader, TotalsCalculator totalsCalculator, LineCalculator lineCalculator) {
        // Assignments only: the constructor makes no checks, so a null argument is stored as is.
        this.configuration = configuration;
        this.user = user;
        this.daoProduct = daoProduct;
        this.daoTax = daoTax;
        this.daoDocType = daoDocType;
        this.daoPurchase = daoPurchase;
        this.daoPrices = daoPrices;
        this.documentTypeLoader = documentTypeLoader;
        this.totalsCalculator = totalsCalculator;
        this.lineCalculator = lineCalculator;
    }
}
