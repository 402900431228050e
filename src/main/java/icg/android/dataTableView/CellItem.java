package icg.android.dataTableView;

/** One cell of a RowItem: the value shown (as text) and its style. */
public class CellItem {

	private final Object value;
	private boolean isItalic = false;

	public CellItem(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public String getText() {
		return value == null ? "" : value.toString();
	}

	public boolean isItalic() {
		return isItalic;
	}

	public void setItalic(boolean italic) {
		this.isItalic = italic;
	}
}
