package icg.android.modifierSelection.controls;

import icg.tpv.entities.modifier.ModifierProduct;

/**
 * Events of the modifier selector.
 */
public interface OnModifierSelectorEventListener {
	/** The information icon of a modifier (its allergens) was touched. */
	void onProductInfoQuerySelected(ModifierProduct product);
}
