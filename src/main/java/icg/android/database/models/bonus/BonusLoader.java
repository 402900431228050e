package icg.android.database.models.bonus;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.bonus.DaoBonus;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;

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
}
