/*
 * Tracks which grid cell of a label design a point falls in, which field covers that cell, and the
 * rectangle to highlight for it. checkSelection finds the first column and the first row whose
 * edges contain the point, looks up the covering field, then calls calculateBounds to fill the
 * shared bounds. isSameCellSelected checks a new point against the stored selection by index and
 * changes nothing. Edges are inclusive, so a point on a shared border goes to the earlier list
 * entry.
 */
package icg.android.bakery.labelDesign.labelDesignView;

import android.graphics.Rect;

import java.util.List;

public class LabelSelectedCell {

	// column and row of the selected cell
	public LabelColumn selectedColumn;
	public LabelRow selectedRow;
	public Rect bounds;

	public LabelDesignField field;

	public LabelSelectedCell() {
		bounds = new Rect();
	}

	public void checkSelection(int x, int y, List<LabelColumn> columns, List<LabelRow> rows, List<LabelDesignField> fields){
		selectedColumn = columns.stream()
				.filter(column -> (x >= column.left && x <= column.right))
				.findFirst()
				.orElse(null);

		selectedRow = rows.stream()
				.filter(row -> (y >= row.top && y <= row.bottom))
				.findFirst()
				.orElse(null);

		if(selectedColumn != null && selectedRow != null){
			// A field matches if the column and row sets it covers, computed from the grid size,
			// both hold the selected indexes, so a spanning field is found from any cell inside
			// it.
			field = fields.stream()
					.filter(f -> f.getContainedColumns(columns.size()).contains(selectedColumn.index) && f.getContainedRows(rows.size()).contains(selectedRow.index))
					.findFirst()
					.orElse(null);
			calculateBounds(columns, rows);
		}else{
			field = null;
			// An empty rect marks that the point missed the grid.
			bounds.set(0, 0, 0, 0);
		}
	}

	public boolean isSameCellSelected(int x, int y, List<LabelColumn> columns, List<LabelRow> rows){
		LabelColumn column = columns.stream()
				.filter(col -> (x >= col.left && x <= col.right))
				.findFirst()
				.orElse(null);

		LabelRow row = rows.stream()
				.filter(r -> (y >= r.top && y <= r.bottom))
				.findFirst()
				.orElse(null);

		boolean sameColumn = selectedColumn != null && column != null && selectedColumn.index == column.index;
		boolean sameRow = selectedRow != null && row != null && selectedRow.index == row.index;

		return sameColumn && sameRow;
	}

	public void calculateBounds(List<LabelColumn> columns, List<LabelRow> rows){
		// Leaves bounds unchanged when nothing is selected.
		if(selectedColumn == null || selectedRow == null){
			return;
		}

		// With no field or a 1x1 field, the highlight is just the cell.
		if(field == null || (field.columnSpan == 1 && field.rowSpan == 1)){
			bounds.set(selectedColumn.left, selectedRow.top, selectedColumn.right, selectedRow.bottom);
			return;
		}

		// Widens from the selected cell to the outermost edges of each covered column, skipping
		// indexes past the list; e.g. columns 1 (100-200) and 2 (200-300) with column 2 selected
		// give left 100, right 300.
		int left = selectedColumn.left;
		int right = selectedColumn.right;

		for(int col : field.getContainedColumns(columns.size())){
			if(col < columns.size() && columns.get(col).left < left){
				left = columns.get(col).left;
			}
			if(col < columns.size() && columns.get(col).right > right){
				right = columns.get(col).right;
			}
		}

		int top = selectedRow.top;
		int bottom = selectedRow.bottom;

		for(int row : field.getContainedRows(rows.size())){
			if(row < rows.size() && rows.get(row).top < top){
				top = rows.get(row).top;
			}
			if(row < rows.size() && rows.get(row).bottom > bottom){
				bottom = rows.get(row).bottom;
			}
		}

		bounds.set(left, top, right, bottom);

	}
}
