package icg.android.product.pricelistGrid;

import android.content.Context;
import android.text.Layout.Alignment;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewer;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.tpv.entities.product.ProductSizePrice;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * The prices of the product card, one row a size and price list: the size (products with sizes),
 * the price list, the price, the gross price and, when the header shows them, the cost of the size
 * and the margin of the price over it. Touching a price, gross price or cost reaches the
 * OnPriceListGridListener; the selected rows are the ones an entered value applies to.
 */
public class PriceListGrid extends CustomViewer {

    /** Decimals of the amounts; the card sets the currency's. */
    public int decimalCount = 2;

    private final List<PriceRow> rows = new ArrayList<>();
    private final List<ProductSizePrice> prices = new ArrayList<>();
    private OnPriceListGridListener listener;
    private PriceListGridHeader header;
    private boolean hasSizes = false;
    private boolean isVerticalMode = false;

    public PriceListGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPriceListGridListener(OnPriceListGridListener listener) {
        this.listener = listener;
    }

    public void setHeader(PriceListGridHeader header) {
        this.header = header;
        if (header != null)
            header.setHasSizes(hasSizes);
    }

    /** Bigger rows for portrait screens; call it before loading the prices. */
    public void setOrientationMode() {
        isVerticalMode = !ScreenHelper.isHorizontal;
    }

    /** Shows the size column (in the rows and in the header). */
    public void setHasSizes(boolean hasSizes) {
        this.hasSizes = hasSizes;
        if (header != null)
            header.setHasSizes(hasSizes);
    }

    private boolean isShowCosts() {
        return header != null && header.isShowCosts();
    }

    public void setList(List<ProductSizePrice> list) {
        prices.clear();
        if (list != null)
            prices.addAll(list);
        update();
    }

    /** Builds the rows again from the prices, with the current columns. */
    public void update() {
        clear();
        rows.clear();
        for (ProductSizePrice price : prices) {
            PriceRow row = new PriceRow(getContext(), price);
            addViewerPart(row, PriceListGridColumn.getRowHeight(isVerticalMode));
            row.build();
            rows.add(row);
        }
    }

    /** Shows the values of the prices again. */
    public void refresh() {
        for (PriceRow row : rows)
            row.showValues();
    }

    public void unSelectEditions() {
        unSelectAll();
    }

    public boolean areAllRowsSelected() {
        return !rows.isEmpty() && getSelectedRowCount() == rows.size();
    }

    public boolean areNoneRowsSelected() {
        return getSelectedRowCount() == 0;
    }

    private int getSelectedRowCount() {
        int count = 0;
        for (PriceRow row : rows)
            if (row.isRowSelected())
                count++;
        return count;
    }

    public void changeAllRowsSelection(boolean selected) {
        for (PriceRow row : rows) {
            row.setRowSelected(selected);
            row.invalidate();
        }
    }

    /** The prices of the selected rows, in a new list the caller may change. */
    public List<ProductSizePrice> getSelectedProductSizePrices() {
        List<ProductSizePrice> selected = new ArrayList<>();
        for (PriceRow row : rows)
            if (row.isRowSelected())
                selected.add(row.price);
        return selected;
    }

    private PriceRow getRow(CustomViewerPart part) {
        return part instanceof PriceRow ? (PriceRow) part : null;
    }

    @Override
    protected void onEditionSelected(CustomViewerPart part, int type, boolean isSelected) {
        super.onEditionSelected(part, type, isSelected);
        PriceRow row = getRow(part);
        if (isSelected && row != null && listener != null)
            listener.onPriceListGridCellSelected(row.price, type, areAllRowsSelected());
    }

    @Override
    protected void onButtonClick(CustomViewerPart part, int buttonId) {
        super.onButtonClick(part, buttonId);
        PriceRow row = getRow(part);
        if (row != null && listener != null)
            listener.onPriceListGridButtonClick(row.price, rows.indexOf(row));
    }

    @Override
    protected void rowSelectionChanged(CustomViewerPart part, boolean isSelected) {
        super.rowSelectionChanged(part, isSelected);
        PriceRow row = getRow(part);
        if (row != null && listener != null)
            listener.onPriceListGridRowSelectionChanged(row.price, isSelected);
    }

    private String formatAmount(BigDecimal amount) {
        return amount == null ? "" : DecimalUtils.getAmountAsString(amount, decimalCount);
    }

    /** The margin of the net price over the cost, in percent; empty without price or cost. */
    private static String formatMargin(BigDecimal price, BigDecimal cost) {
        if (price == null || cost == null || price.signum() == 0)
            return "";
        BigDecimal margin = price.subtract(cost).multiply(BigDecimal.valueOf(100)).divide(price, 2, RoundingMode.HALF_UP);
        return margin.toPlainString() + " %";
    }

    private class PriceRow extends CustomViewerPart {

        private final ProductSizePrice price;

        PriceRow(Context context, ProductSizePrice price) {
            super(context);
            this.price = price;
        }

        void build() {
            clear();
            int rowHeight = PriceListGridColumn.getRowHeight(isVerticalMode);
            int fontSize = ScreenHelper.getScaled(isVerticalMode ? 28 : 20);
            int x = PriceListGridColumn.getRowSelectorWidth(isVerticalMode);
            addRowSelector(0, 3, x, rowHeight - 6, false);
            for (int column : PriceListGridColumn.getColumns(hasSizes, isShowCosts())) {
                int width = PriceListGridColumn.getWidth(column, isVerticalMode);
                boolean isText = column == PriceListGridColumn.PRICE_LIST || column == PriceListGridColumn.SIZE;
                boolean editable = column == PriceListGridColumn.PRICE || column == PriceListGridColumn.GROSS_PRICE || column == PriceListGridColumn.COST;
                addEdition(column, x, 3, width - ScreenHelper.getScaled(8), rowHeight - 6, isText ? Alignment.ALIGN_NORMAL : Alignment.ALIGN_OPPOSITE, fontSize, editable);
                x += width;
            }
            showValues();
        }

        void showValues() {
            BigDecimal netPrice = price.price == null ? null : price.price.getPrice();
            BigDecimal cost = price.productSize == null || price.productSize.cost == null ? null : price.productSize.cost.getLastCost();
            if (hasSizes)
                setEditionValue(PriceListGridColumn.SIZE, price.productSize == null ? "" : price.productSize.getName());
            setEditionValue(PriceListGridColumn.PRICE_LIST, price.priceList == null ? "" : price.priceList.getName());
            setEditionValue(PriceListGridColumn.PRICE, formatAmount(netPrice));
            setEditionValue(PriceListGridColumn.GROSS_PRICE, price.price == null ? "" : formatAmount(price.price.getGrossPrice()));
            if (isShowCosts()) {
                setEditionValue(PriceListGridColumn.COST, formatAmount(cost));
                setEditionValue(PriceListGridColumn.MARGIN, formatMargin(netPrice, cost));
            }
            invalidate();
        }
    }
}
