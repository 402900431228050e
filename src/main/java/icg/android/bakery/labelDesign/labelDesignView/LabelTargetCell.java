/*
 * Tracks the cell under a point while a field is being dragged, to show a drop target.
 * setRunning(false) clears the cell and bounds. While a drag runs, checkTarget sets bounds to the
 * cell under the point, or to an empty rect if the point is off the grid or another field starts
 * at that cell.
 */
package icg.android.bakery.labelDesign.labelDesignView;

import android.graphics.Rect;

import java.util.List;

public class LabelTargetCell {

    /**
     * Whether a drag is in progress, changed only through setRunning.
     */
    private boolean isRunning;

    public LabelColumn selectedColumn;
    public LabelRow selectedRow;
    public Rect bounds;

    public LabelTargetCell(){
        isRunning = false;
        bounds = new Rect();
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
        if(!running){
            bounds.set(0,0,0,0);
            selectedRow = null;
            selectedColumn = null;
        }
    }

    public void setBounds(Rect bounds) {
        // Copies the values into this object's own Rect, so later changes to the caller's Rect do
        // not move the target.
        this.bounds.set(bounds);
    }

    public void checkTarget(int x, int y, List<LabelColumn> columns, List<LabelRow> rows, List<LabelDesignField> fields, LabelDesignField selectedField){
        selectedColumn = columns.stream()
                .filter(column -> (x >= column.left && x <= column.right))
                .findFirst()
                .orElse(null);

        selectedRow = rows.stream()
                .filter(row -> (y >= row.top && y <= row.bottom))
                .findFirst()
                .orElse(null);

        if(selectedColumn != null && selectedRow != null){
            // Matches only on a field's start cell, not on the cells it spans.
            LabelDesignField field = fields.stream()
                    .filter(f -> (f.columnIndex == selectedColumn.index && f.rowIndex == selectedRow.index))
                    .findFirst()
                    .orElse(null);

            // The dragged field's own start cell stays a valid target; any other field's start
            // cell blocks the drop.
            if(field != null && field != selectedField){
                bounds.set(0,0,0,0);
                return;
            }
            bounds.set(selectedColumn.left, selectedRow.top, selectedColumn.right, selectedRow.bottom);
        }else{
            bounds.set(0,0,0,0);
        }
    }
}
