/*
 * Saves modifier prices by handing them to the database access objects it is injected with;
 * ModifierFileController calls it first and updates its in-memory modifier only after it returns.
 */
package icg.android.database.models.modifierFile;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoModifiersGroup;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.translation.DaoTranslation;
import icg.common.datasource.exceptions.ConnectionException;

import java.math.BigDecimal;

import javax.inject.Inject;

/**
 * Edits the modifiers of the products, with their groups and translations.
 */
public class ProductModifiersEditor {

    private final IConfiguration configuration;
    private final DaoModifier daoModifier;
    private final DaoProduct daoProduct;
    private final DaoModifiersGroup daoModifiersGroup;
    private final DaoTranslation daoTranslation;

    /**
     * Every collaborator comes from the injector and is stored as given, without null checks.
     */
    @Inject
    public ProductModifiersEditor(IConfiguration configuration, DaoModifier daoModifier, DaoProduct daoProduct, DaoModifiersGroup daoModifiersGroup, DaoTranslation daoTranslation) {
        this.configuration = configuration;
        this.daoModifier = daoModifier;
        this.daoProduct = daoProduct;
        this.daoModifiersGroup = daoModifiersGroup;
        this.daoTranslation = daoTranslation;
    }

    /**
     * Sets the price a modifier has in a group and a price list.
     */
    public void saveModifierPrice(int modifiersGroupId, int productSizeId, int priceListId, BigDecimal price) throws ConnectionException {
        // The group, size and price list together identify the price being set; a
        // ConnectionException propagates unchanged, leaving the caller's modifier at its old
        // price.
        daoModifier.setModifierPrice(modifiersGroupId, productSizeId, priceListId, price);
    }
}
