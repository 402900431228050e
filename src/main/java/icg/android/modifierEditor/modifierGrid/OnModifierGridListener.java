package icg.android.modifierEditor.modifierGrid;

import icg.tpv.entities.modifier.ModifierRecord;

/**
 * Events of the grid of the modifiers of a group and of its header.
 */
public interface OnModifierGridListener {
	/** The header's check box selected or unselected every row. */
	void onAllRowSelectionChanged(boolean isChecked);

	void onRowSelectionChanged(ModifierRecord modifier, boolean isChecked);

	/** A cell was touched; columnIndex is the column id (100 name, 102 price ...). */
	void onEditCell(ModifierRecord modifier, int columnIndex);

	/** The single selection check of a row changed. */
	void onProductGridCheckChanged(ModifierRecord modifier, int option, boolean value);

	/** A button of a row was touched: 103 image, 120 delete. */
	void onGridButtonClick(ModifierRecord modifier, int buttonOption);

	/** The header's check of a column set or cleared it in every row. */
	void onCheckAllColumnsClicked(boolean checked, int column);
}
