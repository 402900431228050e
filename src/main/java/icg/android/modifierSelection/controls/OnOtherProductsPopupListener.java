package icg.android.modifierSelection.controls;

import icg.tpv.entities.modifier.ModifierGroup;

/**
 * A choice in the popup of other products of the modifier selection.
 */
public interface OnOtherProductsPopupListener {
	/** An alternative order of the menu was chosen. */
	void onOtherMenuOrderSelected(ModifierGroup group);

	/** A modifier group that is not offered automatically was chosen. */
	void onOtherModifierGroupSelected(ModifierGroup group);
}
