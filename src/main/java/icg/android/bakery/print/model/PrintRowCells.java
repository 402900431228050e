/*
 * Stores the cells of one report row in a map keyed by column number and lets a row be built by
 * chained calls, each returning the concrete row type through self. Adding a cell makes it the
 * last cell, and setTextSize and setBold change only that one. Readers ask by column, and a column
 * with no cell answers with defaults: span 1, no alignment, normal size, not bold, skipped, empty
 * text.
 */
package icg.android.bakery.print.model;

import icg.tpv.entities.Alignment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Cells of a row keyed by column. The setters after addTextCell/addFieldCell apply to the last
 * cell added. Shared by PrintDataRows, ExtraDataRow and ChildDataRow.
 */
public abstract class PrintRowCells<R extends PrintRowCells<R>> {

    public PrintTable table;
    protected final Map<Integer, PrintCell<?>> cells = new HashMap<>();
    protected PrintCell<?> lastCell;

    protected PrintRowCells(PrintTable table) {
        this.table = table;
    }

    /**
     * The cast holds because each subclass names itself as R.
     */
    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public PrintTable getTable() {
        return table;
    }

    public R addTextCell(int column, String text, int colspan) {
        lastCell = new PrintCell<>(text, colspan);
        // Putting a cell on a column already used replaces the earlier cell.
        cells.put(column, lastCell);
        return self();
    }

    public R addFieldCell(int column, int field, int colspan) {
        return addFieldCell(column, field, colspan, null);
    }

    public R addFieldCell(int column, int field, int colspan, Predicate<IPrintDatasource> condition) {
        PrintCell<Integer> cell = new PrintCell<>(field, colspan);
        cell.setCondition(condition);
        lastCell = cell;
        cells.put(column, lastCell);
        return self();
    }

    public R setTextSize(TextSize textSize) {
        // Before any cell is added the call does nothing.
        if (lastCell != null)
            lastCell.setTextSize(textSize);
        return self();
    }

    public R setBold(boolean bold) {
        if (lastCell != null)
            lastCell.setBold(bold);
        return self();
    }

    public Map<Integer, PrintCell<?>> getCells() {
        return cells;
    }

    public PrintCell<?> getCell(Integer column) {
        return cells.get(column);
    }

    public int getColumnSpan(Integer column) {
        PrintCell<?> cell = cells.get(column);
        return cell == null ? 1 : cell.getColumnSpan();
    }

    public Alignment getAlignment(Integer column) {
        PrintCell<?> cell = cells.get(column);
        return cell == null ? null : cell.getAlignment();
    }

    public TextSize getTextSize(Integer column) {
        PrintCell<?> cell = cells.get(column);
        return cell == null ? TextSize.NORMAL : cell.getTextSize();
    }

    public boolean isBold(Integer column) {
        PrintCell<?> cell = cells.get(column);
        return cell != null && cell.isBold();
    }

    /**
     * A missing cell counts as skipped, so a renderer prints nothing for that column.
     */
    public boolean shouldSkipCell(Integer column, IPrintDatasource datasource) {
        PrintCell<?> cell = cells.get(column);
        return cell == null || cell.shouldSkip(datasource);
    }

    /** Text of the cell read from the given datasource (fields) or the fixed text. */
    public String getText(Integer column, IPrintDatasource datasource) {
        PrintCell<?> cell = cells.get(column);
        // Passes no data context, so field cells read only from the given datasource and print
        // empty when it is null.
        return cell == null ? "" : cell.getText(datasource, null);
    }
}
