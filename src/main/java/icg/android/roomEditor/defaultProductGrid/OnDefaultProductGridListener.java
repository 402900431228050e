package icg.android.roomEditor.defaultProductGrid;

import icg.tpv.entities.room.DefaultRoomProduct;

/**
 * What is touched in the default products grid: a cell to edit (the column id of
 * DefaultProductGrid), the by-cover check (the value it takes) and a row button.
 */
public interface OnDefaultProductGridListener {
	void onEditCell(DefaultRoomProduct defaultRoomProduct, int column);

	void onProductByCoverClick(DefaultRoomProduct defaultRoomProduct, boolean productByCover);

	void onGridButtonClick(DefaultRoomProduct defaultRoomProduct, int buttonId);
}
