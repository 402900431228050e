/*
 * Draws a product's stock records inside a vertical scroll, as one titled block per warehouse.
 * setStock rebuilds the whole content on each call: it filters the records by color, groups them
 * by warehouse in order of first appearance, and calls addGrid for each warehouse. addGrid turns a
 * warehouse's records into color rows by size columns and feeds them to a StockGridHeader and a
 * StockGrid. The grid reports touches to onGridItemSelected, which passes the touched size's
 * productSizeId to the activity given with setActivity.
 */
package icg.android.stockReport;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.editGrid.OnEditGridEventListener;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.entities.product.StockByColor;
import icg.tpv.entities.product.StockBySize;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stock of a product in each warehouse: for every warehouse its name and a grid of the
 * colors by sizes with the stock of each size and the total. Touching a size tells the screen.
 */
public class StockReportFrame extends ScrollView implements OnEditGridEventListener {

	/**
	 * Set with setActivity; until then, touched sizes are ignored.
	 */
	private StockReportActivity activity;
	private final LinearLayout layout;
	private final TextView titleView;
	/**
	 * Read when each grid is built in addGrid, so setReadOnly must come before setStock to take
	 * effect.
	 */
	private boolean isReadOnly = false;

	public StockReportFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFF4F4F4);
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = ScreenHelper.getScaled(20);
		layout.setPadding(padding, padding, padding, padding);
		addView(layout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// One title view reused on every call; removeAllViews detaches it, so it can be added
		// again.
		titleView = createText("", 34, 0xFF70A965);
		titleView.setTypeface(CustomTypeFace.getBebasTypeface());
	}

	public void setActivity(StockReportActivity activity) {
		this.activity = activity;
	}

	/** In configuration the stock is only seen: the sizes cannot be chosen. */
	public void setReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}

	private TextView createText(String text, int size, int color) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(color);
		view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		view.setPadding(0, ScreenHelper.getScaled(10), 0, ScreenHelper.getScaled(6));
		return view;
	}

	/**
	 * Shows the records of the product (those of colorId only, unless it is 0), grouped by
	 * warehouse; useVisibleStock shows the stock visible to sell instead of the stock.
	 */
	public void setStock(String productName, List<ProductStockRecord> records, Map<Integer, String> warehouseNames, int colorId,
						 boolean useVisibleStock) {
		// Everything is rebuilt, so the grids of the previous call are dropped.
		layout.removeAllViews();
		titleView.setText(productName == null ? "" : productName);
		layout.addView(titleView);

		Map<Integer, List<ProductStockRecord>> byWarehouse = new LinkedHashMap<>();
		for (ProductStockRecord record : records) {
			// Color 0 means all colors; any other value keeps only that color's records.
			if (colorId != 0 && record.colorId != colorId)
				continue;
			List<ProductStockRecord> warehouseRecords = byWarehouse.get(record.warehouseId);
			if (warehouseRecords == null) {
				warehouseRecords = new ArrayList<>();
				byWarehouse.put(record.warehouseId, warehouseRecords);
			}
			warehouseRecords.add(record);
		}
		// When no record passes the filter, only the title and a no-stock message are shown.
		if (byWarehouse.isEmpty()) {
			layout.addView(createText(MsgCloud.getMessage("ProductWithoutStock"), 26, 0xFF666666));
			return;
		}
		for (Map.Entry<Integer, List<ProductStockRecord>> warehouse : byWarehouse.entrySet()) {
			String name = warehouseNames.get(warehouse.getKey());
			// A warehouse with no name in the map is titled with its id, for example "3".
			layout.addView(createText(name == null ? String.valueOf(warehouse.getKey()) : name, 26, 0xFF444444));
			addGrid(warehouse.getValue(), useVisibleStock);
		}
	}

	private void addGrid(List<ProductStockRecord> records, boolean useVisibleStock) {
		// Sizes and colors are kept in order of first appearance in this warehouse's records; a
		// null size name counts as the empty name.
		List<String> sizes = new ArrayList<>();
		Map<Integer, String> colors = new LinkedHashMap<>();
		for (ProductStockRecord record : records) {
			String sizeName = record.sizeName == null ? "" : record.sizeName;
			if (!sizes.contains(sizeName))
				sizes.add(sizeName);
			if (!colors.containsKey(record.colorId))
				colors.put(record.colorId, record.colorName == null ? "" : record.colorName);
		}
		List<StockByColor> rows = new ArrayList<>();
		for (Integer colorId : colors.keySet()) {
			StockByColor row = new StockByColor();
			for (String sizeName : sizes) {
				StockBySize cell = new StockBySize();
				cell.sizeName = sizeName;
				// The first record with this color and size fills the cell; a missing pair leaves
				// productSizeId at 0, which onGridItemSelected ignores.
				for (ProductStockRecord record : records) {
					if (record.colorId == colorId && sizeName.equals(record.sizeName == null ? "" : record.sizeName)) {
						cell.productSizeId = record.productSizeId;
						cell.stock = useVisibleStock ? record.getVisibleStock().doubleValue() : record.stock;
						break;
					}
				}
				row.values.add(cell);
			}
			rows.add(row);
		}

		// The grid spans the screen less 20 scaled units of padding on each side; its height is
		// one row per color, so 3 colors in landscape take 150 scaled units.
		int width = ScreenHelper.screenWidth - 2 * ScreenHelper.getScaled(20);
		int rowHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 50 : 70);
		StockGridHeader header = new StockGridHeader(getContext());
		layout.addView(header, new LinearLayout.LayoutParams(width, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 35 : 60)));
		header.setOrientationMode();
		header.setFirstColumnDynamicalWidth(rows);
		// The header returns the columns that the grid is given below.
		List<String> columns = header.setSizes(sizes, true);

		StockGrid grid = new StockGrid(getContext(), null, true);
		layout.addView(grid, new LinearLayout.LayoutParams(width, rowHeight * rows.size()));
		grid.setHeader(header);
		grid.setOnStockGridListener(this);
		grid.setDatasource(rows, sizes, new ArrayList<>(colors.values()), columns, isReadOnly, width);
	}

	@Override
	public void onGridItemSelected(Object item, Object subItem, int row, int column) {
		StockByColor stockByColor = (StockByColor) subItem;
		// The column indexes the sizes of the touched row; columns out of range are ignored.
		if (activity != null && stockByColor != null && column >= 0 && column < stockByColor.values.size()) {
			StockBySize cell = stockByColor.values.get(column);
			// 0 marks a cell with no record, so touching it does nothing.
			if (cell.productSizeId > 0)
				activity.onProductSizeSelected(cell.productSizeId);
		}
	}

	@Override
	public void onGridItemDeleted(Object item, int row) {
		// the rows of the report cannot be deleted
	}
}
