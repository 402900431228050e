package icg.android.sale.layoutAPI;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Zones of a screen in rows laid out from top to bottom: TOP rows first, then FILL rows sharing
 * the height left, then BOTTOM rows, each group in the order added. Rows split into columns and
 * columns into rows again. calculateLayout gives every zone its bounds; refresh places the view of
 * each zone on its bounds inside the main layout (a RelativeLayout).
 */
public class RowsLayout {

	private final List<LayoutRow> rows = new ArrayList<>();
	private ViewGroup mainLayout;

	public void setMainLayout(ViewGroup mainLayout) {
		this.mainLayout = mainLayout;
	}

	public LayoutRow addRow(LayoutAlignment alignment) {
		return addRow(alignment, 0);
	}

	public LayoutRow addRow(LayoutAlignment alignment, int height) {
		LayoutRow row = new LayoutRow(alignment, height);
		rows.add(row);
		return row;
	}

	boolean isEmpty() {
		return rows.isEmpty();
	}

	public void calculateLayout(Rect area) {
		int fixed = 0;
		int fillCount = 0;
		for (LayoutRow row : rows) {
			if (!row.isVisible)
				continue;
			if (row.alignment == LayoutAlignment.FILL)
				fillCount++;
			else
				fixed += row.size;
		}
		int fillHeight = fillCount > 0 ? Math.max(0, area.height() - fixed) / fillCount : 0;
		int y = area.top;
		for (LayoutAlignment group : new LayoutAlignment[]{LayoutAlignment.TOP, LayoutAlignment.FILL, LayoutAlignment.BOTTOM}) {
			if (group == LayoutAlignment.BOTTOM && fillCount == 0)
				y += Math.max(0, area.height() - fixed);
			for (LayoutRow row : rows) {
				if (!inGroup(row.alignment, group))
					continue;
				int height = !row.isVisible ? 0 : row.alignment == LayoutAlignment.FILL ? fillHeight : row.size;
				row.bounds.set(area.left, y, area.right, y + height);
				y += height;
				if (!row.columns.isEmpty())
					row.columns.calculateLayout(row.bounds);
			}
		}
	}

	/** Places every zone's view on its bounds. */
	public void refresh() {
		refresh(mainLayout);
	}

	/** Calculates the bounds for the area again and places the views. */
	public void refreshLayout(Rect area) {
		calculateLayout(area);
		refresh();
	}

	void refresh(ViewGroup layout) {
		for (LayoutRow row : rows) {
			place(layout, row.content, row.bounds, row.isVisible);
			row.columns.refresh(layout);
		}
	}

	static void place(ViewGroup layout, Object content, Rect bounds, boolean visible) {
		if (!(content instanceof View))
			return;
		View view = (View) content;
		if (layout != null && view.getParent() == null)
			layout.addView(view);
		LayoutHelper.assignBounds(view, bounds);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** LEFT and RIGHT rows are placed with the TOP and BOTTOM ones. */
	private static boolean inGroup(LayoutAlignment alignment, LayoutAlignment group) {
		if (group == LayoutAlignment.TOP)
			return alignment == LayoutAlignment.TOP || alignment == LayoutAlignment.LEFT;
		if (group == LayoutAlignment.BOTTOM)
			return alignment == LayoutAlignment.BOTTOM || alignment == LayoutAlignment.RIGHT;
		return alignment == LayoutAlignment.FILL;
	}
}
