/*
 * Keeps the DaoModifiersGroup it is given through the injected constructor, held in a final field
 * for the loader's lifetime.
 */
package icg.android.database.models.modifier;

import icg.android.database.services.product.DaoModifiersGroup;

import javax.inject.Inject;

/**
 * Loads the modifier groups.
 */
public class ModifiersGroupLoader {

    private final DaoModifiersGroup daoModifiersGroup;

    @Inject
    public ModifiersGroupLoader(DaoModifiersGroup daoModifiersGroup) {
        this.daoModifiersGroup = daoModifiersGroup;
    }
}
