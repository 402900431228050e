package icg.android.modifierSelection.receipt;

import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;

/**
 * Touches on the receipt of the modifier selection.
 */
public interface OnModifiersReceiptListener {
	/**
	 * A selected modifier was touched, at its level in the tree (1 for the modifiers of the main
	 * product); null when the touch selected nothing.
	 */
	void onModifierSelected(ModifierProduct product, int selectedLevel);

	/** The title of a group was touched. */
	void onGroupSelected(ModifierGroup group);
}
