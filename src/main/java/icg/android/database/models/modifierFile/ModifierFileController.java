package icg.android.database.models.modifierFile;

import icg.android.database.models.modifierSelection.ModifierGroupsLoader;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;

import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

/**
 * The modifier file of the products: their modifiers and the modifier groups they come from.
 */
public class ModifierFileController {

    private final ProductModifiersEditor productModifiersEditor;
    private final ModifierGroupsLoader modifierGroupsLoader;

    @Inject
    public ModifierFileController(ProductModifiersEditor productModifiersEditor, ModifierGroupsLoader modifierGroupsLoader) {
        this.productModifiersEditor = productModifiersEditor;
        this.modifierGroupsLoader = modifierGroupsLoader;
    }

    /**
     * Every modifier group with its modifiers and their prices in the price list.
     */
    public List<ModifierGroup> loadModifierGroups(int priceListId) throws ConnectionException {
        List<ModifierGroup> groups = modifierGroupsLoader.getModifierGroups();
        for (ModifierGroup group : groups) {
            group.getModifiers().clear();
            group.getModifiers().addAll(modifierGroupsLoader.getGroupModifiers(group.modifiersGroupId, priceListId));
        }
        return groups;
    }

    /**
     * Sets the price the modifier has in its group and the price list.
     */
    public void saveModifierPrice(ModifierGroup group, ModifierProduct modifier, int priceListId, BigDecimal price) throws ConnectionException {
        productModifiersEditor.saveModifierPrice(group.modifiersGroupId, modifier.productSizeId, priceListId, price);
        modifier.setPrice(price);
    }
}
