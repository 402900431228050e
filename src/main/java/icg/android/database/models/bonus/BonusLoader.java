package icg.android.database.models.bonus;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.bonus.DaoBonus;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.product.Product;

import javax.inject.Inject;

/**
 * Loads the bonus packs with their products and prices.
 */
public class BonusLoader {

    private final DaoBonus daoBonus;
    private final DaoProduct daoProduct;
    private final DaoPrices daoPrices;
    private final IConfiguration configuration;

    @Inject
    public BonusLoader(DaoBonus daoBonus, DaoProduct daoProduct, DaoPrices daoPrices, IConfiguration configuration) {
        this.daoBonus = daoBonus;
        this.daoProduct = daoProduct;
        this.daoPrices = daoPrices;
        this.configuration = configuration;
    }

    /** The bonus pack of the id to edit, or a new one for 0; read on the calling thread. */
    public Product loadBonus(int productId) throws ConnectionException {
        if (productId > 0)
            return daoProduct.getFullProduct(productId);
        Product bonus = new Product();
        bonus.isBonus = true;
        bonus.setNew(true);
        return bonus;
    }
}
