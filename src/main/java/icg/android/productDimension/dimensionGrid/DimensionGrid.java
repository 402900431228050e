/*
 * Draws its rows and columns from two lists it owns, with at most one row or one column selected
 * at a time. The row and column sizes are recomputed from the view's size on every draw and every
 * touch, so hits line up with what is drawn. onTouchEvent maps a lifted finger on a column header
 * or a row name to an index. The selectRow and selectColumn methods store that index, repaint and
 * tell the listener. Every change to the lists or the selection calls invalidate() so that onDraw
 * repaints.
 */
package icg.android.productDimension.dimensionGrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.product.DimensionValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The combinations of a product's dimensions: the colours as rows and the sizes as columns, each
 * cell a size of the product. Touching the name of a colour or of a size selects it (touching it
 * again clears the selection); the selected one can be moved (moveUp takes it one place down or
 * right, moveDown one place up or left) or deleted.
 */
public class DimensionGrid extends View {

    /**
     * The header height and the name column's width are fixed. The column width and the row height
     * shrink with the count, down to a floor.
     */
    private static final int HEADER_HEIGHT = ScreenHelper.getScaled(50);
    private static final int ROW_HEIGHT = ScreenHelper.getScaled(45);
    private static final int NAME_WIDTH = ScreenHelper.getScaled(200);
    private static final int MAX_COLUMN_WIDTH = ScreenHelper.getScaled(140);
    /**
     * The same green with 0x33 alpha tints the cells of the selected row or column.
     */
    private static final int SELECTED_COLOR = 0xFF70A965;

    private final List<DimensionValue> rows = new ArrayList<>();
    private final List<DimensionValue> columns = new ArrayList<>();
    private DimensionGridEventListener listener;
    /**
     * -1 means nothing is selected. Selecting a row clears the column and the other way round, so
     * at most one of the two is set.
     */
    private int selectedRow = -1;
    private int selectedColumn = -1;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public DimensionGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        textPaint.setTextSize(ScreenHelper.getScaled(21));
        linePaint.setColor(0xFFCCCCCC);
        setBackgroundColor(Color.WHITE);
    }

    public void setListener(DimensionGridEventListener listener) {
        this.listener = listener;
    }

    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    /** The colours, one a row; the selection is cleared. */
    public void setRows(List<DimensionValue> values) {
        rows.clear();
        if (values != null)
            rows.addAll(values);
        // The listener hears of the removal only when something had been selected.
        clearSelection();
    }

    /** The sizes, one a column; the selection is cleared. */
    public void setColumns(List<DimensionValue> values) {
        columns.clear();
        if (values != null)
            columns.addAll(values);
        clearSelection();
    }

    public void addRow(DimensionValue value) {
        // Adding keeps the current selection; a null value is ignored.
        if (value != null) {
            rows.add(value);
            invalidate();
        }
    }

    public void addColumn(DimensionValue value) {
        if (value != null) {
            columns.add(value);
            invalidate();
        }
    }

    /** The colours in their order. */
    public List<DimensionValue> getRows() {
        // Returns a copy, so callers can change it without changing the grid.
        return new ArrayList<>(rows);
    }

    /** The sizes in their order. */
    public List<DimensionValue> getColumns() {
        return new ArrayList<>(columns);
    }

    private void clearSelection() {
        boolean hadSelection = selectedRow >= 0 || selectedColumn >= 0;
        selectedRow = -1;
        selectedColumn = -1;
        invalidate();
        if (hadSelection && listener != null)
            listener.onGridSelectionRemoved(this);
    }

    /** Moves the selected colour one row down, or the selected size one column right. */
    public void moveUp() {
        move(1);
    }

    /** Moves the selected colour one row up, or the selected size one column left. */
    public void moveDown() {
        move(-1);
    }

    /**
     * The row selection is checked first. For example, with columns S, M, L and L selected,
     * moveDown swaps index 2 with 1, giving S, L, M with L still selected at 1. A move past either
     * end only repaints.
     */
    private void move(int offset) {
        if (selectedRow >= 0) {
            int target = selectedRow + offset;
            if (target >= 0 && target < rows.size()) {
                Collections.swap(rows, selectedRow, target);
                selectedRow = target;
            }
        } else if (selectedColumn >= 0) {
            int target = selectedColumn + offset;
            if (target >= 0 && target < columns.size()) {
                Collections.swap(columns, selectedColumn, target);
                selectedColumn = target;
            }
        }
        invalidate();
    }

    /** Removes the selected colour or size. */
    public void deleteSelected() {
        // Removal goes by index, and clearing the selection then notifies the listener.
        if (selectedRow >= 0 && selectedRow < rows.size())
            rows.remove(selectedRow);
        else if (selectedColumn >= 0 && selectedColumn < columns.size())
            columns.remove(selectedColumn);
        clearSelection();
    }

    private int getColumnWidth() {
        if (columns.isEmpty())
            return MAX_COLUMN_WIDTH;
        // Taking getScaled as returning its argument, a width of 900 leaves 700 beside the names.
        // With 4 sizes that gives 175, capped to 140; with 10 sizes, 70; with 20 sizes, 35, raised
        // to 50.
        return Math.max(ScreenHelper.getScaled(50), Math.min(MAX_COLUMN_WIDTH, (getWidth() - NAME_WIDTH) / columns.size()));
    }

    private int getRowHeight() {
        if (rows.isEmpty())
            return ROW_HEIGHT;
        // The same as the column width: the height under the header is shared between the rows,
        // within 30 and 45 scaled.
        return Math.max(ScreenHelper.getScaled(30), Math.min(ROW_HEIGHT, (getHeight() - HEADER_HEIGHT) / rows.size()));
    }

    private static int parseColor(String color) {
        // A null, empty or unparsable colour gives transparent, and onDraw then draws no swatch. A
        // "#" is added when missing, so "FF0000" is read as "#FF0000".
        if (color == null || color.isEmpty())
            return Color.TRANSPARENT;
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    private void drawText(Canvas canvas, String text, float left, float top, float width, float height, int color) {
        textPaint.setColor(color);
        // The text is cut with an ellipsis to the width less a 5-pixel margin on each side. The
        // baseline is placed so the text sits centred vertically, since ascent() is negative.
        CharSequence value = TextUtils.ellipsize(text == null ? "" : text, textPaint, Math.max(0, width - ScreenHelper.getScaled(10)), TextUtils.TruncateAt.END);
        canvas.drawText(value, 0, value.length(), left + ScreenHelper.getScaled(5), top + (height - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int columnWidth = getColumnWidth();
        int rowHeight = getRowHeight();

        for (int c = 0; c < columns.size(); c++) {
            int left = NAME_WIDTH + c * columnWidth;
            if (c == selectedColumn) {
                fillPaint.setColor(SELECTED_COLOR);
                canvas.drawRect(left, 0, left + columnWidth, HEADER_HEIGHT, fillPaint);
            }
            drawText(canvas, columns.get(c).getName(), left, 0, columnWidth, HEADER_HEIGHT, c == selectedColumn ? Color.WHITE : 0xFF444444);
        }
        canvas.drawLine(0, HEADER_HEIGHT, NAME_WIDTH + columns.size() * columnWidth, HEADER_HEIGHT, linePaint);

        for (int r = 0; r < rows.size(); r++) {
            int top = HEADER_HEIGHT + r * rowHeight;
            DimensionValue row = rows.get(r);
            if (r == selectedRow) {
                fillPaint.setColor(SELECTED_COLOR);
                canvas.drawRect(0, top, NAME_WIDTH, top + rowHeight, fillPaint);
            }
            // When a swatch is drawn it is a square 16 scaled pixels shorter than the row, and the
            // name starts right after it.
            int swatch = parseColor(row.getColor());
            int textLeft = 0;
            if (swatch != Color.TRANSPARENT) {
                int size = rowHeight - ScreenHelper.getScaled(16);
                fillPaint.setColor(swatch);
                canvas.drawRect(ScreenHelper.getScaled(6), top + ScreenHelper.getScaled(8), ScreenHelper.getScaled(6) + size, top + ScreenHelper.getScaled(8) + size, fillPaint);
                textLeft = ScreenHelper.getScaled(10) + size;
            }
            drawText(canvas, row.getName(), textLeft, top, NAME_WIDTH - textLeft, rowHeight, r == selectedRow ? Color.WHITE : 0xFF444444);

            for (int c = 0; c < columns.size(); c++) {
                int left = NAME_WIDTH + c * columnWidth;
                boolean highlighted = r == selectedRow || c == selectedColumn;
                // Cells in the selected row or column get the light green; every other cell is
                // grey.
                fillPaint.setColor(highlighted ? 0x3370A965 : 0xFFF4F4F4);
                canvas.drawRect(left + 2, top + 2, left + columnWidth - 2, top + rowHeight - 2, fillPaint);
            }
            canvas.drawLine(0, top + rowHeight, NAME_WIDTH + columns.size() * columnWidth, top + rowHeight, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed so that the gesture keeps coming to this view, but only the lift
        // acts.
        if (event.getAction() != MotionEvent.ACTION_UP)
            return true;
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Only the header band right of the names and the name column under the header respond;
        // the corner and the cells do nothing.
        if (y < HEADER_HEIGHT && x >= NAME_WIDTH) {
            int column = (x - NAME_WIDTH) / getColumnWidth();
            // Taps right of the last column or below the last row fall outside the lists and are
            // ignored.
            if (column < columns.size())
                selectColumn(column);
        } else if (y >= HEADER_HEIGHT && x < NAME_WIDTH) {
            int row = (y - HEADER_HEIGHT) / getRowHeight();
            if (row < rows.size())
                selectRow(row);
        }
        return true;
    }

    private void selectRow(int row) {
        // Touching the selected one again clears the selection, and the listener hears
        // onGridSelectionRemoved instead.
        if (row == selectedRow) {
            clearSelection();
            return;
        }
        selectedRow = row;
        selectedColumn = -1;
        invalidate();
        if (listener != null)
            listener.onGridRowSelected(this, rows.get(row));
    }

    private void selectColumn(int column) {
        if (column == selectedColumn) {
            clearSelection();
            return;
        }
        selectedColumn = column;
        selectedRow = -1;
        invalidate();
        if (listener != null)
            listener.onGridColumnSelected(this, columns.get(column));
    }
}
