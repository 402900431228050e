/*
 * Receives through constructor injection the data access objects for sales, sellers and terminals,
 * the configuration, the line and totals calculators and the hub proxy, each kept in a final
 * field.
 */
package icg.android.database.models.salesOnHoldConflicts;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.seller.DaoSeller;

import javax.inject.Inject;

/**
 * The versions of a sale on hold that were edited while terminals were disconnected, of which
 * one is kept.
 */
public class SalesOnHoldConflictsController {

    /**
     * These fields are assigned only in the constructor, so an instance keeps the same
     * collaborators for its whole life.
     */
    private final DaoSale daoSale;
    private final DaoSeller daoSeller;
    private final DaoPos daoPos;
    private final IConfiguration configuration;
    private final TotalsCalculator totalsCalculator;
    private final LineCalculator lineCalculator;
    private final HubProxy hubProxy;

    /**
     * The dependency-injection container builds this controller and supplies all seven arguments.
     */
    @Inject
    public SalesOnHoldConflictsController(DaoSale daoSale, DaoSeller daoSeller, DaoPos daoPos, IConfiguration configuration, TotalsCalculator totalsCalculator, LineCalculator lineCalculator, HubProxy hubProxy) {
        this.daoSale = daoSale;
        this.daoSeller = daoSeller;
        this.daoPos = daoPos;
        this.configuration = configuration;
        this.totalsCalculator = totalsCalculator;
        this.lineCalculator = lineCalculator;
        this.hubProxy = hubProxy;
    }
}
