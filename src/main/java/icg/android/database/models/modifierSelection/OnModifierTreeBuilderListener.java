package icg.android.database.models.modifierSelection;

import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;

/**
 * Events of the ModifierTreeBuilder while the modifiers and menu dishes of a line are chosen.
 */
public interface OnModifierTreeBuilderListener {

    void onException(Exception exception);

    /**
     * The product whose groups are shown changed (a modifier with modifiers of its own, a menu
     * dish ...).
     */
    void onProductChanged(ModifierProduct modifierProduct);

    void onGroupChanged(ModifierGroup modifierGroup);

    void onGroupSelectionRemoved();

    /**
     * A modifier was chosen; selectionIsCorrect is false, with the error, when it breaks the
     * limits of its group.
     */
    void onModifierAdded(boolean selectionIsCorrect, ModifierSelectionError error, ModifierProduct selectedProduct);

    /**
     * The modifier is sold by weight: the weight has to be entered before going on.
     */
    void onWeightSelectionIsRequired(ModifierProduct modifierProduct);

    void onAllProductsAddedToMenu();

    void onEditionFinished();
}
