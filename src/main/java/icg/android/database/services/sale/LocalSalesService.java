package icg.android.database.services.sale;

import javax.inject.Inject;

/**
 * The sales stored on this terminal, for the screens that work on them without the cloud.
 */
public class LocalSalesService {

    private final DaoSale daoSale;

    @Inject
    public LocalSalesService(DaoSale daoSale) {
        this.daoSale = daoSale;
    }
}
