package icg.android.database.models.modifier;

import icg.android.database.services.product.DaoModifiersGroup;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.modifier.ModifierRecord;

import java.util.List;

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

    /** The modifier products a group can take, each with its size and name. */
    public List<ModifierRecord> loadModifierProducts() throws ConnectionException {
        return daoModifiersGroup.getModifierProducts();
    }
}
