package icg.android.database.models.modifier;

import icg.android.database.services.product.DaoModifiersGroup;

import javax.inject.Inject;

/**
 * Loads the modifiers of the modifier groups.
 */
public class ModifierLoader {

    private final DaoModifiersGroup daoModifiersGroup;

    @Inject
    public ModifierLoader(DaoModifiersGroup daoModifiersGroup) {
        this.daoModifiersGroup = daoModifiersGroup;
    }
}
