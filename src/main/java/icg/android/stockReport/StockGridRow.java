package icg.android.stockReport;

import android.content.Context;
import android.text.Layout.Alignment;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.tpv.entities.product.StockByColor;
import icg.tpv.entities.product.StockBySize;

import java.text.DecimalFormat;

/**
 * One color of a stock grid: its caption and one cell per column of the header with the units of
 * that size (the column id is the edition id; the cells of a color are in the order of the
 * sizes), and, after the sizes, the total of the row when the header has a total column.
 */
public class StockGridRow extends CustomViewerPart {

	private static final DecimalFormat FORMAT = new DecimalFormat("#.#####");

	private StockByColor stockByColor;
	private int columnCount;
	private boolean hideZeros;

	public StockGridRow(Context context) {
		super(context);
	}

	/**
	 * Builds the cells of the row; hideZeros leaves empty the cells without units (a grid where
	 * units are typed). Cells of sizes the color does not have cannot be touched.
	 */
	public void initialize(StockByColor stockByColor, String caption, int columnCount, StockGridHeader header, int width, int height,
						   boolean isReadOnly, boolean hideZeros) {
		this.stockByColor = stockByColor;
		this.columnCount = columnCount;
		this.hideZeros = hideZeros;
		clear();
		int fontSize = ScreenHelper.isHorizontal ? 20 : 28;
		int firstColumnWidth = header.getFirstColumnWidth();
		if (firstColumnWidth > 0)
			addSegoeCondensedLabel(-1, caption == null ? "" : caption, ScreenHelper.getScaled(6), 0, firstColumnWidth, height, Alignment.ALIGN_NORMAL, fontSize, 0xFF444444);
		int columnWidth = header.getColumnWidth(width);
		int margin = ScreenHelper.getScaled(3);
		for (int column = 0; column < columnCount; column++) {
			StockBySize cell = getCell(column);
			boolean enabled = !isReadOnly && cell != null && cell.productSizeId > 0;
			addEdition(column, firstColumnWidth + column * columnWidth + margin, margin, columnWidth - 2 * margin, height - 2 * margin,
					Alignment.ALIGN_CENTER, fontSize, enabled);
			setEditionValue(column, getCellText(column));
		}
	}

	public StockByColor getStockByColor() {
		return stockByColor;
	}

	/** The units of the size of the column; null for the total column. */
	public StockBySize getCell(int column) {
		return column >= 0 && column < stockByColor.values.size() ? stockByColor.values.get(column) : null;
	}

	public boolean containsCell(StockBySize stockBySize) {
		return stockByColor.values.contains(stockBySize);
	}

	/** Shows the units of every cell again, with the total of the row. */
	public void refreshCells() {
		for (int column = 0; column < columnCount; column++)
			setEditionValue(column, getCellText(column));
		invalidate();
	}

	private String getCellText(int column) {
		StockBySize cell = getCell(column);
		double units = 0;
		if (cell != null)
			units = cell.stock;
		else
			for (StockBySize stockBySize : stockByColor.values)
				units += stockBySize.stock;
		return hideZeros && units == 0 ? "" : FORMAT.format(units);
	}
}
