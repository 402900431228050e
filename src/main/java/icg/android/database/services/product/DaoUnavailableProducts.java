package icg.android.database.services.product;

import icg.android.database.services.DaoBase;

import javax.inject.Inject;

/**
 * Access to the products and families marked as not available (UnavailableProducts, UnavailableFamilies).
 */
public class DaoUnavailableProducts extends DaoBase {

    @Inject
    public DaoUnavailableProducts() {
    }
}
