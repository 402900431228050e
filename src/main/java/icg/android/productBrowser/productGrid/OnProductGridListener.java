package icg.android.productBrowser.productGrid;

import icg.tpv.entities.product.Product;

/**
 * Hears the product grid. Column ids are those of ProductGridRow. Every method has an empty
 * default, so a screen overrides the events it uses.
 */
public interface OnProductGridListener {

	/** The header's check box selected or unselected every row. */
	default void onAllRowSelect(boolean isChecked) {
		// not used by this screen
	}

	/** A cell was touched; isShiftClick says the row was among the selected ones. */
	default void onProductGridCellSelected(Product product, int columnId, boolean isShiftClick) {
		// not used by this screen
	}

	default void onProductGridCheckChanged(Product product, int columnId, boolean isChecked) {
		// not used by this screen
	}

	default void onProductGridRowSelectionChanged(Product product, boolean isSelected) {
		// not used by this screen
	}

	default void onProductGridButtonClick(Product product, int columnId) {
		// not used by this screen
	}
}
