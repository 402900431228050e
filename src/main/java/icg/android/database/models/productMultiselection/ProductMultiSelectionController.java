package icg.android.database.models.productMultiselection;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoModifiersGroup;
import icg.android.database.services.product.DaoProduct;

import javax.inject.Inject;

/**
 * Selection of several products at once, with their modifier groups.
 */
public class ProductMultiSelectionController {

    private final DaoProduct daoProduct;
    private final DaoModifiersGroup daoModifiersGroup;
    private final IConfiguration configuration;

    @Inject
    public ProductMultiSelectionController(DaoProduct daoProduct, DaoModifiersGroup daoModifiersGroup, IConfiguration configuration) {
        this.daoProduct = daoProduct;
        this.daoModifiersGroup = daoModifiersGroup;
        this.configuration = configuration;
    }
}
