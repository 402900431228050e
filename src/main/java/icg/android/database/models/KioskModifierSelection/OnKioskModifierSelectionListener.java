/*
 * Lists the events a kiosk modifier selection reports to the screen. The controller passes its
 * listener to KioskModifierTreeBuilder, so these calls come from the tree builder while a
 * product's groups, modifiers and menu dishes are loaded, browsed, added and removed, and errors
 * reach the screen through onException.
 */
package icg.android.database.models.KioskModifierSelection;

import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.Product;
import java.util.List;

/**
 * Events of the KioskModifierSelection.
 */
public interface OnKioskModifierSelectionListener {

    void onException(Exception ex);

    void onModifierConfirmationRequired(ModifierProduct product);

    void onMaxModifiersSelected(ModifierGroup group);

    void onMainProductLoaded(ModifierProduct product);

    void onCurrentProductChanged(ModifierProduct currentProduct);

    void onGroupChanged(ModifierGroup modifierGroup, ModifierProduct product, boolean isIngredientsGroup, boolean isActiveGroup);

    void onModifierAddedToGroup(ModifierGroup group, ModifierProduct product, boolean toUpSell, ModifierProduct mainProduct);

    void beforeMenuDishesDeleted(ModifierGroup group, List<ModifierProduct> deletedProducts);

    void onModifierDeletedFromGroup(ModifierGroup group, ModifierProduct product, boolean toUpSell);

    void onAllOrdersSelected();
}
