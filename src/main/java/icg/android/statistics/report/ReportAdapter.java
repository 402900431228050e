package icg.android.statistics.report;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows a report shows and the one selected.
 */
public class ReportAdapter {

	private final List<Object> dataSource = new ArrayList<>();
	private Object total;
	private int selectedIndex = -1;

	public List<Object> getDataSource() { return dataSource; }

	/**
	 * The data of the selected row; null when none is selected.
	 */
	public Object getSelectedDataContext() {
		return selectedIndex >= 0 && selectedIndex < dataSource.size() ? dataSource.get(selectedIndex) : null;
	}

	int getSelectedIndex() { return selectedIndex; }

	void setSelectedIndex(int index) { selectedIndex = index >= 0 && index < dataSource.size() ? index : -1; }

	Object getTotal() { return total; }

	void setTotal(Object total) { this.total = total; }

	void setRows(List<?> rows) {
		dataSource.clear();
		if (rows != null)
			dataSource.addAll(rows);
		selectedIndex = -1;
	}

	void addRows(List<?> rows) {
		if (rows != null)
			dataSource.addAll(rows);
	}
}
