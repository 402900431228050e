package icg.android.controls.editGrid;

/** Events of an editable grid: item is the row's object, subItem the object of the cell. */
public interface OnEditGridEventListener {

	/** A cell was touched. */
	void onGridItemSelected(Object item, Object subItem, int row, int column);

	/** The delete button of a row was touched. */
	void onGridItemDeleted(Object item, int row);
}
