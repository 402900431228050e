package icg.android.erp.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of table rows whose images are still to be loaded; offset is the index of the batch's
 * first row among the rows the table shows.
 */
public class ImageLoad {

	private int offset;
	private List<List<Object>> rows = new ArrayList<>();

	public int getOffset() { return offset; }

	public void setOffset(int offset) { this.offset = offset; }

	public List<List<Object>> getRows() { return rows; }

	public void setRows(List<List<Object>> rows) { this.rows = rows; }
}
