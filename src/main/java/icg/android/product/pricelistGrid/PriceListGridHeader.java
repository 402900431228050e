/*
 * Draws the single caption row that sits above the price list grid and holds the check box for
 * selecting all rows. Its columns and widths come from PriceListGridColumn, just as the grid rows'
 * do, so each caption lines up over its cells. The setters only store state, and captions are
 * built again by setColumnsView or by a change to hasSizes. The grid reads isShowCosts from this
 * header when it builds its rows, so the header's cost flag decides the columns for both.
 */
package icg.android.product.pricelistGrid;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout.Alignment;
import android.util.AttributeSet;
import android.view.ViewGroup;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewer;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.cloud.messages.MsgCloud;

/**
 * The captions of the columns of the price list grid, with the check box that selects every row
 * (checked, unchecked, or unknown when only some are). The size column caption is the one the
 * card gives ("Sizes" or "Formats").
 */
public class PriceListGridHeader extends CustomViewer {

    private final HeaderPart part;
    private OnPriceListGridListener listener;
    /**
     * Used only when the captions are built, so setSizesLabel must come before setColumnsView to
     * take effect.
     */
    private String sizesLabel = MsgCloud.getMessage("Size");
    private boolean showCosts = false;
    private boolean hasSizes = false;
    private boolean isVerticalMode = false;

    public PriceListGridHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        part = new HeaderPart(context);
        // isVerticalMode is still false here, so the part starts at the landscape height, and
        // setOrientationMode resizes it later.
        addViewerPart(part, PriceListGridColumn.getRowHeight(false));
    }

    public void setOnPriceListGridListener(OnPriceListGridListener listener) {
        this.listener = listener;
    }

    public void setSizesLabel(String sizesLabel) {
        this.sizesLabel = sizesLabel == null ? "" : sizesLabel;
    }

    /** Adds the cost and margin columns; the grid follows the header. */
    public void setShowCosts(boolean showCosts) {
        // Nothing is rebuilt here; call setColumnsView for the captions and update on the grid for
        // its rows.
        this.showCosts = showCosts;
    }

    public boolean isShowCosts() {
        return showCosts;
    }

    void setHasSizes(boolean hasSizes) {
        // A rebuild happens only when the value actually changes; the grid pushes its value both
        // when the header is attached and when its own hasSizes changes.
        if (this.hasSizes != hasSizes) {
            this.hasSizes = hasSizes;
            part.build();
        }
    }

    /** Taller captions for portrait screens. */
    public void setOrientationMode() {
        isVerticalMode = !ScreenHelper.isHorizontal;
        // Only the height changes here, and the captions keep their old layout until build runs
        // again.
        ViewGroup.LayoutParams params = part.getLayoutParams();
        if (params != null)
            params.height = PriceListGridColumn.getRowHeight(isVerticalMode);
    }

    boolean isVerticalMode() {
        return isVerticalMode;
    }

    /** Builds the captions of the columns shown. */
    public void setColumnsView() {
        part.build();
    }

    public void setRowSelectionChecked() {
        part.setRowSelected(true);
        part.invalidate();
    }

    public void setRowSelectionUnchecked() {
        part.setRowSelected(false);
        part.invalidate();
    }

    /**
     * For when only some rows are selected, so neither checked nor unchecked fits.
     */
    public void setRowSelectionUnknown() {
        part.setRowSelectionUnknown();
        part.invalidate();
    }

    @Override
    protected void rowSelectionChanged(CustomViewerPart viewerPart, boolean isSelected) {
        super.rowSelectionChanged(viewerPart, isSelected);
        // The header's own check box changes only this part, and the grid rows change through the
        // listener, for example with changeAllRowsSelection.
        if (listener != null)
            listener.onAllRowSelect(isSelected);
    }

    private class HeaderPart extends CustomViewerPart {

        HeaderPart(Context context) {
            super(context);
        }

        void build() {
            clear();
            int rowHeight = PriceListGridColumn.getRowHeight(isVerticalMode);
            int fontSize = ScreenHelper.getScaled(isVerticalMode ? 26 : 18);
            // Columns start after the selector: in landscape with no sizes or costs, the price
            // list column starts at a scaled 50, and the price starts NAME_WIDTH further on.
            int x = PriceListGridColumn.getRowSelectorWidth(isVerticalMode);
            addRowSelector(0, 3, x, rowHeight - 6, false);
            for (int column : PriceListGridColumn.getColumns(hasSizes, showCosts)) {
                int width = PriceListGridColumn.getWidth(column, isVerticalMode);
                Alignment alignment = column == PriceListGridColumn.PRICE_LIST || column == PriceListGridColumn.SIZE ? Alignment.ALIGN_NORMAL : Alignment.ALIGN_OPPOSITE;
                // The trim of a scaled 8 matches the row cells, but the caption spans the full row
                // height while the cells are inset by 3 at the top and bottom.
                addSegoeCondensedLabel(column, getCaption(column), x, 0, width - ScreenHelper.getScaled(8), rowHeight, alignment, fontSize, Color.GRAY);
                x += width;
            }
            invalidate();
        }

        private String getCaption(int column) {
            switch (column) {
                case PriceListGridColumn.SIZE:
                    return sizesLabel;
                case PriceListGridColumn.PRICE_LIST:
                    return MsgCloud.getMessage("PriceList");
                case PriceListGridColumn.PRICE:
                    return MsgCloud.getMessage("Price");
                case PriceListGridColumn.GROSS_PRICE:
                    return MsgCloud.getMessage("GrossPrice");
                case PriceListGridColumn.COST:
                    return MsgCloud.getMessage("Cost");
                case PriceListGridColumn.MARGIN:
                    return MsgCloud.getMessage("Margin");
                default:
                    return "";
            }
        }
    }
}
