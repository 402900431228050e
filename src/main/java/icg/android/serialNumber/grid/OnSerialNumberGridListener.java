package icg.android.serialNumber.grid;

import icg.tpv.entities.document.DocumentLineSerialNumber;

/**
 * Hears the serial number grid and its header. Cell ids: 2000 serial or batch number, 2001
 * expiration date, 2002 batch units. Button ids: 2003 search the product's numbers, 2004 delete.
 */
public interface OnSerialNumberGridListener {

	/** The header's check box selected or unselected every row. */
	void onAllRowSelect(boolean allRowsSelectionState);

	void onSerialNumberGridCellSelected(DocumentLineSerialNumber record, int selectedColumnIndex);

	void onSerialNumberGridRowSelectionChanged(DocumentLineSerialNumber record, boolean newValue);

	void onSerialNumberGridButtonClick(DocumentLineSerialNumber record, int buttonType);
}
