package icg.android.productDimension.dimensionGrid;

import icg.tpv.entities.product.DimensionValue;

/**
 * The selection in the dimension grid: a row (a colour), a column (a size), or none.
 */
public interface DimensionGridEventListener {

    void onGridRowSelected(Object selectedRow, DimensionValue value);

    void onGridColumnSelected(Object selectedColumn, DimensionValue value);

    void onGridSelectionRemoved(Object deselectedItem);
}
