/*
 * Marks the cell a dragged field would drop into while a drag is in progress. checkTarget
 * hit-tests the columns and rows the same way as selection, insets the cell rectangle by a scaled
 * 7-pixel margin, and flags the cell as occupied when a field is anchored there.
 * setDragging(false) ends the drag by emptying bounds and the chosen row and column.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView;

import android.graphics.Rect;

import icg.android.controls.ScreenHelper;

import java.util.List;

public class LabelTargetCell {
    public LabelColumn selectedColumn;
    public LabelRow selectedRow;
    public Rect bounds;
    private boolean isDragging;
    private boolean isOccupied;

    public LabelTargetCell() {
        bounds = new Rect();
        isDragging = false;
        isOccupied = false;
    }

    public boolean isDragging() {
        return isDragging;
    }

    public boolean isOccupied() {
        return isOccupied;
    }

    public void setDragging(boolean dragging) {
        isDragging = dragging;
        if (!dragging) {
            bounds.set(0, 0, 0, 0);
            selectedRow = null;
            selectedColumn = null;
        }
    }

    /**
     * Copies the given rectangle with the same inset; with margin m, (0, 0, 100, 50) becomes (m,
     * m, 100 - m, 50 - m).
     */
    public void setBounds(Rect bounds) {
        int margin = ScreenHelper.scale(7);
        this.bounds.set(bounds.left + margin, bounds.top + margin, bounds.right - margin, bounds.bottom - margin);
    }

    public void checkTarget(int x, int y, List<LabelColumn> columns, List<LabelRow> rows, List<LabelDesignField> fields, LabelDesignField currentField) {
        this.selectedColumn = columns.stream()
                .filter(c -> x >= c.left && x <= c.right)
                .findFirst().orElse(null);
        this.selectedRow = rows.stream()
                .filter(r -> y >= r.top && y <= r.bottom)
                .findFirst().orElse(null);

        if (this.selectedColumn != null && this.selectedRow != null) {

            // Matches only a field whose anchor column and row equal this cell, so a cell covered
            // merely by another field's span is not found here.
            LabelDesignField field = fields.stream()
                    .filter(c -> c.columnIndex == selectedColumn.index && c.rowIndex == selectedRow.index)
                    .findFirst().orElse(null);

            int margin = ScreenHelper.scale(7);
            this.bounds.set(selectedColumn.left + margin, selectedRow.top + margin, selectedColumn.right - margin, selectedRow.bottom - margin);

            this.isOccupied = field != null;
        } else {
            this.bounds.set(0, 0, 0, 0);
        }
    }
}
