package icg.android.product.pricelistGrid;

import icg.tpv.entities.product.ProductSizePrice;

/**
 * Receives the touches on the price list grid of the product card and on its header.
 */
public interface OnPriceListGridListener {

    /** The check box of the header: select (true) or unselect every row. */
    void onAllRowSelect(boolean allSelected);

    /**
     * A value cell was touched: PriceListGridColumn.PRICE (102), GROSS_PRICE (103) or COST (105).
     * selectAll tells whether every row is selected.
     */
    void onPriceListGridCellSelected(ProductSizePrice productSizePrice, int column, boolean selectAll);

    /** A button of a row was touched; row is its position in the grid. */
    void onPriceListGridButtonClick(ProductSizePrice productSizePrice, int row);

    void onPriceListGridRowSelectionChanged(ProductSizePrice productSizePrice, boolean selected);
}
