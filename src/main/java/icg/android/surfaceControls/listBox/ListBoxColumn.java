package icg.android.surfaceControls.listBox;

/** A column of a list of rows: its id, its width in pixels and how a tap on it selects the row. */
public class ListBoxColumn {

	/** SELECTOR toggles the row; DEFAULT selects it alone unless it already is; UNIQUE always selects it alone. */
	public enum SelectionMode { DEFAULT, SELECTOR, UNIQUE }

	public int id;
	public int width;
	public SelectionMode selectionMode = SelectionMode.DEFAULT;

	public ListBoxColumn() {
	}

	public ListBoxColumn(int id, int width, SelectionMode selectionMode) {
		this.id = id;
		this.width = width;
		this.selectionMode = selectionMode == null ? SelectionMode.DEFAULT : selectionMode;
	}
}
