/*
 * Tracks which grid cell a touch point falls in, which design field covers that cell, and the
 * rectangle to highlight for it. checkSelection finds the column and row, picks the field, then
 * calls calculateBounds to size the highlight. A miss on either axis, or a call to clear, drops
 * the field and empties bounds. isSameCellSelected repeats the same hit test without changing
 * state, so a caller can tell whether a new touch lands on the cell already stored.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView;

import android.graphics.Rect;

import java.util.List;

public class LabelSelectedCell {
    public LabelColumn selectedColumn;
    public LabelRow selectedRow;
    public LabelDesignField field;
    public Rect bounds;

    public LabelSelectedCell() {
        bounds = new Rect();
    }

    public void clear() {
        this.field = null;
        this.selectedColumn = null;
        this.selectedRow = null;
        this.bounds.set(0, 0, 0, 0);
    }

    /**
     * Edges are inclusive and the first match in list order wins, so an x on a border shared by
     * two columns selects the earlier column.
     */
    public void checkSelection(int x, int y, List<LabelColumn> columns, List<LabelRow> rows, List<LabelDesignField> fields) {
        this.selectedColumn = columns.stream()
                .filter(c -> x >= c.left && x <= c.right)
                .findFirst().orElse(null);
        this.selectedRow = rows.stream()
                .filter(r -> y >= r.top && y <= r.bottom)
                .findFirst().orElse(null);

        if (this.selectedColumn != null && this.selectedRow != null) {
            // A field matches when its contained columns and rows include the hit cell, so
            // touching any cell a spanning field covers selects that field, not only its anchor
            // cell.
            this.field = fields.stream()
                    .filter(f -> f.getContainedColumns(columns.size()).contains(selectedColumn.index) && f.getContainedRows(rows.size()).contains(selectedRow.index))
                    .findFirst().orElse(null);

            // Runs after field is assigned because the bounds depend on the chosen field's span.
            calculateBounds(columns, rows);
        } else {
            this.field = null;
            this.bounds.set(0, 0, 0, 0);
        }
    }

    public boolean isSameCellSelected(int x, int y, List<LabelColumn> columns, List<LabelRow> rows) {
        LabelColumn column = columns.stream()
                .filter(c -> x >= c.left && x <= c.right)
                .findFirst().orElse(null);
        LabelRow row = rows.stream()
                .filter(r -> y >= r.top && y <= r.bottom)
                .findFirst().orElse(null);

        // Compares by index, and either cell being missing gives false, so a miss never counts as
        // the same cell.
        boolean isSameColumn = selectedColumn != null && column != null && selectedColumn.index == column.index;
        boolean isSameRow = selectedRow != null && row != null && selectedRow.index == row.index;

        return isSameColumn && isSameRow;
    }

    public void calculateBounds(List<LabelColumn> columns, List<LabelRow> rows) {
        if (selectedColumn == null || selectedRow == null) return;
        // Since && binds tighter than ||, this covers no field or a one-by-one field, where the
        // highlight is just the hit cell.
        if (field == null || field.columnSpan == 1 && field.rowSpan == 1) {
            bounds.set(selectedColumn.left, selectedRow.top, selectedColumn.right, selectedRow.bottom);
        } else {
            // Expand the bounds to cover every cell the field spans
            int left = selectedColumn.left;
            int right = selectedColumn.right;

            // Starts from the hit cell and only widens, skipping indices at or past the list size;
            // for example, spanned columns with edges 100 to 200 and 200 to 300 give left 100 and
            // right 300.
            for (Integer c: field.getContainedColumns(columns.size())) {
                if (c < columns.size() && columns.get(c).left < left)
                    left = columns.get(c).left;

                if (c < columns.size() && columns.get(c).right > right)
                    right = columns.get(c).right;
            }

            int top = selectedRow.top;
            int bottom = selectedRow.bottom;

            for (Integer r: field.getContainedRows(rows.size())) {
                if (r < rows.size() && rows.get(r).top < top)
                    top = rows.get(r).top;

                if (r < rows.size() && rows.get(r).bottom > bottom)
                    bottom = rows.get(r).bottom;
            }

            bounds.set(left, top, right, bottom);
        }
    }
}
