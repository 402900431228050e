package icg.android.database.services.hub;

import icg.android.database.services.sale.DaoSale;

/**
 * The sales on hold as this terminal keeps them when it is the hub of the shop: the sales in its
 * own database and the hub tables kept with them.
 */
public class SalesOnHoldServiceLocal {

    private final DaoSale daoSale;
    private final DaoHub daoHub;

    public SalesOnHoldServiceLocal(DaoSale daoSale, DaoHub daoHub) {
        this.daoSale = daoSale;
        this.daoHub = daoHub;
    }
}
