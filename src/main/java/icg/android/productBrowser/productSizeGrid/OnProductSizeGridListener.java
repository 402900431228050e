package icg.android.productBrowser.productSizeGrid;

import icg.tpv.entities.product.ProductSize;

/**
 * Touches on a ProductSizeGrid and on its header. Columns are the edition ids of
 * ProductSizeGridItem (1002 price, 1200 cost, 1704 is sold ...).
 */
public interface OnProductSizeGridListener {

	/** The header's check box was pressed; true when every row is to be selected. */
	void onAllRowSelect(boolean isSelected);

	/** A cell of the size's row was touched; rowSelected tells whether that row is selected. */
	void onProductSizeGridCellSelected(ProductSize size, int column, boolean rowSelected);

	/** A check box of the size's row changed to checked. */
	void onProductSizeGridCheckChanged(ProductSize size, int column, boolean checked);

	/** The row selector of the size's row changed. */
	void onProductSizeGridRowSelectionChanged(ProductSize size, boolean selected);
}
