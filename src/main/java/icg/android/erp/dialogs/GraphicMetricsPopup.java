package icg.android.erp.dialogs;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import icg.android.controls.MenuItem;
import icg.android.controls.MenuPopup;
import icg.android.controls.ScreenHelper;
import icg.android.erp.classes.views.Column;
import icg.cloud.messages.MsgCloud;

import java.util.HashMap;
import java.util.List;

/**
 * Sets up the series of a chart, one row per shown metric column: a legend item that shows or
 * hides the series (id = column position), an axis item, "y" or "y2" (id = 100 + position), and a
 * series type item, "Spline", "Area", "Bar" or "Scatter" (id = 200 + position). Closing the popup
 * reports id CANCEL, and the chart is drawn again.
 */
public class GraphicMetricsPopup extends MenuPopup {

	private static final String[] CHART_TYPES = { "Spline", "Area", "Bar", "Scatter" };

	private final HashMap<Integer, MenuItem> rowItems = new HashMap<>();
	private final HashMap<Integer, String> columnNames = new HashMap<>();
	private int currentMenuItemId;

	public GraphicMetricsPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		showCloseButton();
		setCaption(MsgCloud.getMessage("Metrics"));
		hide();
	}

	public void setRows(List<Column> metricColumns) {
		clear();
		rowItems.clear();
		columnNames.clear();

		int top = ScreenHelper.getScaled(80);
		int rowHeight = ScreenHelper.getScaled(50);
		int left = ScreenHelper.getScaled(20);
		int nameWidth = ScreenHelper.getScaled(300);
		int optionWidth = ScreenHelper.getScaled(130);

		int row = 0;
		for (Column column : metricColumns) {
			int y = top + row * rowHeight;
			int position = column.getPosition();
			columnNames.put(position, column.getColumnName());

			MenuItem legend = addItemAtLocation(position, column.getColumnName(), null, new Point(left, y));
			legend.itemWidth = nameWidth;
			legend.isSelectable = true;
			legend.isSelected = true;
			rowItems.put(position, legend);

			MenuItem axis = addItemAtLocation(100 + position, column.getAxisY() == 2 ? "y2" : "y", null, new Point(left + nameWidth, y));
			axis.itemWidth = optionWidth;
			rowItems.put(100 + position, axis);

			MenuItem type = addItemAtLocation(200 + position, getChartTypeName(column.getChartType()), null, new Point(left + nameWidth + optionWidth, y));
			type.itemWidth = optionWidth;
			rowItems.put(200 + position, type);
			row++;
		}
		invalidate();
	}

	public int getCurrentMenuItemId() { return currentMenuItemId; }

	public void setCurrentMenuItemId(int id) { this.currentMenuItemId = id; }

	public void setItemText(int id, String text) {
		MenuItem item = rowItems.get(id);
		if (item != null)
			item.setCaption(text);
	}

	/**
	 * Marks a series shown or hidden (id = column position).
	 */
	public void setItemVisibility(int id, boolean visible) {
		MenuItem item = rowItems.get(id);
		if (item != null) {
			item.isSelected = visible;
			String name = columnNames.get(id);
			item.setCaption(visible ? name : name + " (" + MsgCloud.getMessage("Hidden") + ")");
			invalidate();
		}
	}

	/**
	 * Screen position (x, y) of each item's bottom left corner, where its drop-down opens, by id.
	 */
	public HashMap<Integer, int[]> getItemLocations() {
		int[] origin = new int[2];
		getLocationOnScreen(origin);
		HashMap<Integer, int[]> locations = new HashMap<>();
		for (MenuItem item : rowItems.values())
			locations.put(item.id, new int[] { origin[0] + item.position.x, origin[1] + item.position.y + item.itemHeight });
		return locations;
	}

	/**
	 * Series type code of a type name: 0 Spline, 1 Area, 2 Bar, 3 Scatter.
	 */
	public int getCharTypeCode(String name) {
		for (int i = 0; i < CHART_TYPES.length; i++)
			if (CHART_TYPES[i].equals(name))
				return i;
		return 0;
	}

	private static String getChartTypeName(int code) {
		return code >= 0 && code < CHART_TYPES.length ? CHART_TYPES[code] : CHART_TYPES[0];
	}
}
