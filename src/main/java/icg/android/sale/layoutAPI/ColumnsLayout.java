/*
 * Splits a rectangular area into horizontal column bounds and lays out each column's nested rows
 * inside its own bounds. Invisible columns get zero width but are still placed, so refresh can
 * hide their content.
 */
package icg.android.sale.layoutAPI;

import android.graphics.Rect;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a row, laid out from left to right: LEFT columns first, then FILL columns sharing
 * the width left, then RIGHT columns, each group in the order added.
 */
public class ColumnsLayout {

	private final List<LayoutColumn> columns = new ArrayList<>();

	public LayoutColumn addColumn(LayoutAlignment alignment) {
		return addColumn(alignment, 0);
	}

	public LayoutColumn addColumn(LayoutAlignment alignment, int width) {
		LayoutColumn column = new LayoutColumn(alignment, width);
		columns.add(column);
		return column;
	}

	boolean isEmpty() {
		return columns.isEmpty();
	}

	void calculateLayout(Rect area) {
		int fixed = 0;
		int fillCount = 0;
		for (LayoutColumn column : columns) {
			if (!column.isVisible)
				continue;
			if (column.alignment == LayoutAlignment.FILL)
				fillCount++;
			else
				fixed += column.size;
		}
		// Columns that are not FILL keep their size, and visible FILL columns split the remaining
		// width equally. For example, width 1001 with LEFT 200, RIGHT 100 and two FILL columns
		// gives (1001-300)/2 = 350 each, so the one pixel remainder is dropped. If fixed sizes
		// exceed the width, FILL columns get 0.
		int fillWidth = fillCount > 0 ? Math.max(0, area.width() - fixed) / fillCount : 0;
		int x = area.left;
		for (LayoutAlignment group : new LayoutAlignment[]{LayoutAlignment.LEFT, LayoutAlignment.FILL, LayoutAlignment.RIGHT}) {
			if (group == LayoutAlignment.RIGHT && fillCount == 0)
				x += Math.max(0, area.width() - fixed);
			for (LayoutColumn column : columns) {
				if (!inGroup(column.alignment, group))
					continue;
				// A hidden column gets an empty bounds at the current x, so it takes no room from
				// the columns after it.
				int width = !column.isVisible ? 0 : column.alignment == LayoutAlignment.FILL ? fillWidth : column.size;
				column.bounds.set(x, area.top, x + width, area.bottom);
				x += width;
				if (!column.rows.isEmpty())
					column.rows.calculateLayout(column.bounds);
			}
		}
	}

	void refresh(ViewGroup mainLayout) {
		for (LayoutColumn column : columns) {
			RowsLayout.place(mainLayout, column.content, column.bounds, column.isVisible);
			column.rows.refresh(mainLayout);
		}
	}

	/** TOP and BOTTOM columns are placed with the LEFT and RIGHT ones. */
	private static boolean inGroup(LayoutAlignment alignment, LayoutAlignment group) {
		// TOP columns are placed with the LEFT group and BOTTOM columns with the RIGHT group, each
		// using its own size.
		if (group == LayoutAlignment.LEFT)
			return alignment == LayoutAlignment.LEFT || alignment == LayoutAlignment.TOP;
		if (group == LayoutAlignment.RIGHT)
			return alignment == LayoutAlignment.RIGHT || alignment == LayoutAlignment.BOTTOM;
		return alignment == LayoutAlignment.FILL;
	}
}
