/*
 * Popup that shows and changes the sort direction of one table column: setColumn rebuilds the
 * three selectable items and selects the one getPreviousSorting reads from the column, and
 * setColumnSorting writes a chosen item back to the column as "ASC", "DESC" or empty. The table id
 * is only stored and returned.
 */
package icg.android.erp.dialogs;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.android.erp.classes.views.Column;
import icg.cloud.messages.MsgCloud;

/**
 * Chooses how a table column sorts: 1 ascending, 2 descending, 3 not sorted. The column's current
 * order is shown selected.
 */
public class ColumnSortPopup extends MenuPopup {

	public static final int ASCENDING = 1;
	public static final int DESCENDING = 2;
	public static final int NONE = 3;

	private Column column;
	private int tableId;

	public ColumnSortPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		showCloseButton();
		setCaption(MsgCloud.getMessage("Order"));
		hide();
	}

	public void setColumn(Column column) {
		this.column = column;
		// Clearing first drops the items of the previous column, so they don't pile up.
		clear();
		int current = getPreviousSorting();
		addSelectableItem(ASCENDING, MsgCloud.getMessage("Ascending"), null, current == ASCENDING);
		addSelectableItem(DESCENDING, MsgCloud.getMessage("Descending"), null, current == DESCENDING);
		addSelectableItem(NONE, MsgCloud.getMessage("NoOrder"), null, current == NONE);
		invalidate();
	}

	public int getTableId() { return tableId; }

	public void setTableId(int tableId) { this.tableId = tableId; }

	/**
	 * Item id of the column's current order.
	 */
	public int getPreviousSorting() {
		// With no column, 0 matches no item id, so no item is shown selected.
		if (column == null)
			return 0;
		if (column.getSortDirection().equals("ASC"))
			return ASCENDING;
		if (column.getSortDirection().equals("DESC"))
			return DESCENDING;
		// Any other direction, empty included, counts as not sorted.
		return NONE;
	}

	/**
	 * Gives the column the order of an item id.
	 */
	public void setColumnSorting(int sorting) {
		if (column == null)
			return;
		switch (sorting) {
			case ASCENDING: column.setSortDirection("ASC"); break;
			case DESCENDING: column.setSortDirection("DESC"); break;
			// NONE and any unknown id leave the column unsorted.
			default: column.setSortDirection(""); break;
		}
	}
}
