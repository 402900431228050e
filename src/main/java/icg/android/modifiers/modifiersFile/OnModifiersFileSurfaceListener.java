package icg.android.modifiers.modifiersFile;

import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;

/**
 * Events of the ModifiersFileSurface.
 */
public interface OnModifiersFileSurfaceListener {

    /** The price of a modifier of a group was touched, to be changed. */
    void onModifierPriceClicked(ModifierGroup group, ModifierProduct modifier);

    /** The price list shown was touched, to choose another. */
    void onPriceListClicked();

    void onCloseClicked();
}
