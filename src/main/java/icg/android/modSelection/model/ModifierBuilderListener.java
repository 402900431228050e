package icg.android.modSelection.model;

import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;

/**
 * The answers of the ModifierBuilder while the modifiers of a line are chosen.
 */
public interface ModifierBuilderListener {

    /** The product (or a modifier of it) changed: new current product, units or selection. */
    void onProductChanged(ModifierProduct product);

    /** The group shown changed, or its options were loaded. */
    void onGroupChanged(ModifierGroup group);

    void onGroupSelectionRemoved();

    /** The selection ended: the modifiers chosen, and whether a required group has none. */
    void onSelectionFinished(ModifierPacket modifierPacket, boolean missingSelections);

    /** A modifier cannot be added (isFatal: it can never be in this group). */
    void onModifierException(ModifierProduct modifier, String message, boolean isFatal);

    /** Every product asked for was added to the menu. */
    void onAllProductsAddedToMenu();

    void onException(Exception exception);
}
