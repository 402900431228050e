package icg.android.stockReport;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewer;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.android.controls.editGrid.OnEditGridEventListener;
import icg.tpv.entities.product.StockByColor;
import icg.tpv.entities.product.StockBySize;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of a product by color (rows) and size (columns of its header). In a stock report the
 * cells show the stock of each size; otherwise they show the units typed, empty while there are
 * none. Touching a cell tells the listener the color of the row (item and subItem), the row and
 * the column.
 */
public class StockGrid extends CustomViewer {

	private final boolean isStockReport;
	private final List<StockGridRow> rows = new ArrayList<>();
	private StockGridHeader header;
	private OnEditGridEventListener listener;

	public StockGrid(Context context, AttributeSet attrs) {
		this(context, attrs, true);
	}

	public StockGrid(Context context, AttributeSet attrs, boolean isStockReport) {
		super(context, attrs);
		this.isStockReport = isStockReport;
		setBackgroundColor(0xFFFFFFFF);
	}

	public void setOnStockGridListener(OnEditGridEventListener listener) {
		this.listener = listener;
	}

	public void setHeader(StockGridHeader header) {
		this.header = header;
	}

	/**
	 * The rows of the grid: one per color, with the captions of the colors (null when the product
	 * has no colors to name), the columns the header shows, whether the cells can be touched and
	 * the width of the grid.
	 */
	public void setDatasource(List<StockByColor> stockByColorList, List<String> sizes, List<String> colorNames, List<String> headerSizes,
							  boolean isReadOnly, int width) {
		clear();
		rows.clear();
		if (stockByColorList == null || header == null)
			return;
		int rowHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 50 : 70);
		int columnCount = headerSizes == null ? (sizes == null ? 0 : sizes.size()) : headerSizes.size();
		for (int i = 0; i < stockByColorList.size(); i++) {
			StockGridRow row = new StockGridRow(getContext());
			String caption = colorNames != null && i < colorNames.size() ? colorNames.get(i) : "";
			row.initialize(stockByColorList.get(i), caption, columnCount, header, width, rowHeight, isReadOnly, !isStockReport);
			addViewerPart(row, rowHeight);
			rows.add(row);
		}
	}

	public List<StockGridRow> getRows() {
		return rows;
	}

	/** Shows again the units of the row that holds the cell. */
	public void changeStockUnits(StockBySize stockBySize) {
		for (StockGridRow row : rows) {
			if (row.containsCell(stockBySize)) {
				row.refreshCells();
				break;
			}
		}
	}

	@Override
	protected void onEditionSelected(CustomViewerPart part, int type, boolean isSelected) {
		super.onEditionSelected(part, type, isSelected);
		if (isSelected && listener != null && part instanceof StockGridRow) {
			StockGridRow row = (StockGridRow) part;
			listener.onGridItemSelected(row.getStockByColor(), row.getStockByColor(), rows.indexOf(row), type);
		}
	}
}
