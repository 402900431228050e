/*
 * Draws the inventory lines in a scrolling list box with multi-selection. setLines replaces the
 * items, and updateLine either adds one line or redraws the list. Each selection change, including
 * clearSelection, reports the selected lines to the listener given to setListener. LineTemplate
 * draws each row: the name or tag on the left, and the read units over the stock units on the
 * right.
 */
package icg.android.rfidInventory.inventoryListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.fonts.CustomTypeFace;
import icg.android.rfidInventory.viewer.InventoryViewerListener;
import icg.tpv.entities.inventory.InventoryLine;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The lines of the RFID inventory: each product read (or expected) with the units read and the
 * units in stock, red when they differ. Touching lines selects them; the selection reaches the
 * InventoryViewerListener.
 */
public class InventoryListView extends ScrollListBox {

    /**
     * Optional; selection events are dropped while it is null.
     */
    private InventoryViewerListener listener;

    public InventoryListView(Context context) {
        super(context, null);
        // Several lines can be selected at once; getFirstSelectedLine returns the first of them.
        isMultiSelection = true;
        setItemTemplate(new LineTemplate());
        // Each selection event reports the full current selection, not only the line that was
        // touched.
        setOnItemSelectedListener((sender, button, value) -> {
            if (listener != null)
                listener.onLineSelectionChanged(this, getSelectedLines());
        });
    }

    public void setListener(InventoryViewerListener listener) {
        this.listener = listener;
    }

    public void setLines(List<InventoryLine> lines) {
        setItemsSource(lines);
    }

    /** Shows the line again, adding it when it is not in the list yet. */
    public void updateLine(InventoryLine line) {
        // contains compares with InventoryLine.equals, so a line equal to one already shown only
        // triggers a redraw.
        if (!getValues().contains(line))
            addItem(line);
        else
            refresh();
    }

    public List<InventoryLine> getSelectedLines() {
        List<InventoryLine> lines = new ArrayList<>();
        // Items are cast, so the list must hold only InventoryLine values.
        for (Object item : getSelectedItems())
            lines.add((InventoryLine) item);
        return lines;
    }

    /** The first line selected, or null. */
    public InventoryLine getFirstSelectedLine() {
        List<InventoryLine> lines = getSelectedLines();
        return lines.isEmpty() ? null : lines.get(0);
    }

    public void clearSelection() {
        // Resets the items with a copy of the same values to drop the selection, then reports an
        // empty selection.
        setItemsSource(new ArrayList<>(getValues()));
        if (listener != null)
            listener.onLineSelectionChanged(this, new ArrayList<>());
    }

    private class LineTemplate extends ListBoxItemTemplate {

        /**
         * The paints and the format are created once per template and reused by every draw call.
         */
        private final TextPaint namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        private final TextPaint unitsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        private final Paint linePaint = new Paint();
        /**
         * Prints up to three decimals without trailing zeros: 2.0 prints as 2 and 0.25 as 0.25.
         */
        private final DecimalFormat unitsFormat = new DecimalFormat("0.###");

        LineTemplate() {
            namePaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
            namePaint.setTextSize(ScreenHelper.getScaled(26));
            unitsPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
            unitsPaint.setTextSize(ScreenHelper.getScaled(26));
            unitsPaint.setTextAlign(Paint.Align.RIGHT);
            linePaint.setColor(0xFFDDDDDD);
        }

        @Override
        public int getWidth() {
            // A row spans the screen width minus a scaled 40-pixel margin.
            return ScreenHelper.screenWidth - ScreenHelper.getScaled(40);
        }

        @Override
        public int getHeight() {
            return ScreenHelper.getScaled(60);
        }

        @Override
        public void draw(Canvas canvas, boolean selected, boolean pressed, boolean focused, Object item) {
            InventoryLine line = (InventoryLine) item;
            // Selected or pressed rows get a green background and white text.
            if (selected || pressed)
                canvas.drawColor(0xFF70A965);
            int margin = ScreenHelper.getScaled(10);
            int unitsWidth = ScreenHelper.getScaled(220);
            // The baseline sits 9 scaled pixels below the middle of the 60-pixel row.
            float baseLine = getHeight() / 2f + ScreenHelper.getScaled(9);
            namePaint.setColor(selected || pressed ? Color.WHITE : 0xFF333333);
            // Lines without a product name show their tag instead.
            String name = line.productName == null || line.productName.isEmpty() ? line.tag : line.productName;
            // The name is cut with an ellipsis to the width left after the 220-pixel units column
            // and both margins.
            CharSequence text = TextUtils.ellipsize(name == null ? "" : name, namePaint, getWidth() - unitsWidth - 2 * margin, TextUtils.TruncateAt.END);
            canvas.drawText(text, 0, text.length(), margin, baseLine, namePaint);
            // Only product lines whose read and stock units differ turn red, for example 3 / 5;
            // tag-only lines (productSizeId 0 or below) keep the dark text.
            boolean differs = line.productSizeId > 0 && line.readedUnits != line.stockUnits;
            unitsPaint.setColor(selected || pressed ? Color.WHITE : differs ? 0xFFD9534F : 0xFF333333);
            canvas.drawText(unitsFormat.format(line.readedUnits) + " / " + unitsFormat.format(line.stockUnits), getWidth() - margin, baseLine, unitsPaint);
            // Draws a 1-pixel separator along the bottom of the row.
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, linePaint);
        }
    }
}
