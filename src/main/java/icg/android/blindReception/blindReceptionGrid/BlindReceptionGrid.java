/*
 * Shows one row per order line and passes touches to a listener, with the touched column id as the
 * number, since each edition and button is registered under its column id. setDataSource rebuilds
 * all rows, deleteOrderView drops the rows of one line and refresh re-reads the lines already
 * shown. The rows list mirrors the viewer parts and decides whether the header is visible.
 */
package icg.android.blindReception.blindReceptionGrid;

import android.content.Context;
import android.text.Layout.Alignment;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewer;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.entities.document.PendingOrderLine;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The lines of the order being received, one row each: the product, its size and the units
 * counted, with a button that takes the line out of the reception.
 */
public class BlindReceptionGrid extends CustomViewer {

    private final List<LineRow> rows = new ArrayList<>();
    private BlindReceptionGridListener listener;
    private BlindReceptionGridHeader header;
    private int fontSize = ScreenHelper.getScaled(22);

    public BlindReceptionGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources.addBitmap(R.drawable.ico_small_delete, ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_small_delete));
    }

    public void setListener(BlindReceptionGridListener listener) {
        this.listener = listener;
    }

    /** The header the grid goes with: it shows only while there are lines. */
    public void setHeader(BlindReceptionGridHeader header) {
        this.header = header;
        refreshHeader();
    }

    private void refreshHeader() {
        if (header != null)
            header.setVisibility(rows.isEmpty() ? INVISIBLE : VISIBLE);
    }

    /** Bigger text for portrait screens; call it before the rows. */
    public void setOrientationMode() {
        // Rows read fontSize only when they are built, so rows already shown keep their old size
        // until setDataSource rebuilds them.
        fontSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 22 : 28);
    }

    public void setDataSource(List<PendingOrderLine> lines) {
        // Both the viewer parts and the rows list are emptied so the two stay in step; an empty
        // list leaves no rows and hides the header.
        clear();
        rows.clear();
        for (PendingOrderLine line : lines) {
            LineRow row = new LineRow(getContext(), line);
            addViewerPart(row, BlindReceptionGridColumn.getRowHeight());
            rows.add(row);
        }
        refreshHeader();
    }

    /** Takes the row of the line out of the grid. */
    public void deleteOrderView(PendingOrderLine line) {
        // Iterates over a copy because rows shrinks inside the loop; the match is by identity, so
        // every row holding this same line object goes, and an equal but distinct line matches
        // none.
        for (LineRow row : new ArrayList<>(rows))
            if (row.line == line) {
                removeViewerPart(row);
                rows.remove(row);
            }
        refreshHeader();
    }

    public int getRowSize() {
        return rows.size();
    }

    /** Shows the units of every line again. */
    public void refresh() {
        for (LineRow row : rows)
            row.refresh();
    }

    @Override
    protected void onEditionSelected(CustomViewerPart part, int type, boolean isSelected) {
        super.onEditionSelected(part, type, isSelected);
        if (isSelected && listener != null && part instanceof LineRow) {
            // Only a selection, not an unselection, is reported, and the grid unselects every part
            // before telling the listener.
            unSelectAll();
            listener.onGridCellSelected(this, ((LineRow) part).line, type);
        }
    }

    @Override
    protected void onButtonClick(CustomViewerPart part, int buttonId) {
        super.onButtonClick(part, buttonId);
        if (listener != null && part instanceof LineRow)
            listener.onGridCellSelected(this, ((LineRow) part).line, buttonId);
    }

    private class LineRow extends CustomViewerPart {

        private final PendingOrderLine line;

        LineRow(Context context, PendingOrderLine line) {
            super(context);
            this.line = line;
            int rowHeight = BlindReceptionGridColumn.getRowHeight();
            int x = 0;
            // Columns are laid left to right, each starting where the previous one ended; in
            // landscape the units column starts at getScaled(600) + getScaled(250).
            for (int column : BlindReceptionGridColumn.COLUMNS) {
                int width = BlindReceptionGridColumn.getWidth(column);
                if (column == BlindReceptionGridColumn.DELETE)
                    addButton(column, x, 3, width, rowHeight - 6, R.drawable.ico_small_delete);
                else {
                    Alignment alignment = column == BlindReceptionGridColumn.UNITS ? Alignment.ALIGN_OPPOSITE : Alignment.ALIGN_NORMAL;
                    // Editions are inset by getScaled(2) on each side and by 3 pixels at top and
                    // bottom; only the units column is right-aligned.
                    addEdition(column, x + ScreenHelper.getScaled(2), 3, width - ScreenHelper.getScaled(4), rowHeight - 6, alignment, fontSize, true);
                }
                x += width;
            }
            refresh();
        }

        void refresh() {
            setEditionValue(BlindReceptionGridColumn.PRODUCT, line.getProductName());
            setEditionValue(BlindReceptionGridColumn.SIZE, line.getSizeName());
            // Shows up to three decimals without trailing zeros: 2.5 shows as 2.5, 3.0 as 3 and
            // 1.23456 as 1.235.
            setEditionValue(BlindReceptionGridColumn.UNITS, new DecimalFormat("0.###").format(line.toReceiveUnits));
            invalidate();
        }
    }
}
