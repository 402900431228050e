package icg.android.dataTableView;

import java.util.ArrayList;
import java.util.List;

/** One row of a DataTableView: its cells in column order, the object it shows and whether a divider follows it. */
public class RowItem {

	private final List<CellItem> cells = new ArrayList<>();
	private boolean showDivider = true;
	private Object dataContext;

	public RowItem addCell(String text) {
		return addCell(new CellItem(text));
	}

	public RowItem addCell(CellItem cell) {
		cells.add(cell);
		return this;
	}

	public List<CellItem> getCells() {
		return cells;
	}

	public boolean isShowDivider() {
		return showDivider;
	}

	public void setShowDivider(boolean showDivider) {
		this.showDivider = showDivider;
	}

	public Object getDataContext() {
		return dataContext;
	}

	public void setDataContext(Object dataContext) {
		this.dataContext = dataContext;
	}
}
