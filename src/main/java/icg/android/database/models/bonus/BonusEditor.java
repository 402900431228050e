/*
 * Stores a bonus pack product on the terminal under the id the cloud gave it. The id is written
 * onto the product first. Then the local product row is updated when a product with that id
 * already exists, or inserted when none does. Only the product DAO is called here.
 */
package icg.android.database.models.bonus;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.bonus.DaoBonus;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.translation.DaoTranslation;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.product.Product;

import javax.inject.Inject;

/**
 * Edits the bonus packs with their products, prices and translations.
 */
public class BonusEditor {

    private final IConfiguration configuration;
    private final DaoBonus daoBonus;
    private final DaoPrices daoPrices;
    private final DaoProduct daoProduct;
    private final DaoTranslation daoTranslation;

    @Inject
    public BonusEditor(IConfiguration configuration, DaoBonus daoBonus, DaoPrices daoPrices, DaoProduct daoProduct, DaoTranslation daoTranslation) {
        this.configuration = configuration;
        this.daoBonus = daoBonus;
        this.daoPrices = daoPrices;
        this.daoProduct = daoProduct;
        this.daoTranslation = daoTranslation;
    }

    /** Writes on the terminal the bonus pack the cloud saved under the given id. */
    public void saveBonus(Product bonus, int bonusId) throws ConnectionException {
        // The update and the insert both write the product under this id, so it must be set before
        // either one. The existence check uses the same id, so saving the same pack again updates
        // its row instead of adding a second one.
        bonus.productId = bonusId;
        if (daoProduct.existsProduct(bonusId))
            daoProduct.updateProduct(bonus);
        else
            daoProduct.insertProduct(bonus);
    }
}
