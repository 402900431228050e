package icg.android.productBrowser.barCodeGrid;

import icg.tpv.entities.product.BarCode;

/** Touches on a BarCodeGrid. Columns: BarCodeGridRow.CODE and BarCodeGridRow.UNITS. */
public interface OnBarCodeGridListener {

	void onBarCodeCellSelected(BarCode barCode, int column);

	void onBarCodeRowSelectionChanged(BarCode barCode, boolean isSelected);
}
