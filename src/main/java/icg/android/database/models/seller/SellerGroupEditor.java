/*
 * Built by dependency injection with the configuration and the seller data access object, which it
 * keeps in final fields; it exposes no operations.
 */
package icg.android.database.models.seller;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.seller.DaoSeller;

import javax.inject.Inject;

/**
 * Edits the seller groups.
 */
public class SellerGroupEditor {

    private final IConfiguration configuration;
    private final DaoSeller daoSeller;

    @Inject
    public SellerGroupEditor(IConfiguration configuration, DaoSeller daoSeller) {
        this.configuration = configuration;
        this.daoSeller = daoSeller;
    }
}
