package icg.android.controls.columnTap;

/** A column (tab) of a HorizontalColumnTap was touched. */
public interface HorizontalColumnTapListener {
	void onColumnSelected(HorizontalColumnTap.ColumnItem selectedItem);
}
