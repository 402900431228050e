package icg.android.database.services.subtotal;

import icg.android.database.services.DaoBase;

import javax.inject.Inject;

/**
 * Access to the subtotals printed for the sales (SubTotal).
 */
public class DaoSubTotal extends DaoBase {

    @Inject
    public DaoSubTotal() {
    }
}
