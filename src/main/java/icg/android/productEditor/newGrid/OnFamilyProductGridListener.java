package icg.android.productEditor.newGrid;

import icg.tpv.entities.product.FamilyProduct;

import java.util.List;

/**
 * Receives what happens in the product grid of the product editor: the tile touched (the "+"
 * tile, a subfamily, the way back to the parent family or a product, whose selection has just
 * been toggled) and the new order of the tiles after one has been dragged to another place.
 */
public interface OnFamilyProductGridListener {

    void OnFamilyProductItemClick(FamilyProductGridItem item);

    /** The subfamilies and the products of the grid, each in its new order. */
    void OnPositionChanged(List<FamilyProduct> subFamilies, List<FamilyProduct> products);
}
