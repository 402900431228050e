package icg.android.productEditor.newGrid;

import icg.tpv.entities.product.FamilyProduct;

/**
 * One tile of the product grid: the entry of the family it shows, what kind of tile it is and
 * whether it is selected (only products can be).
 */
public class FamilyProductGridItem {

    public enum Type {
        /** The "+" tile, which creates a product. */
        ADD,
        /** A subfamily of the current family. */
        FOLDER,
        /** The way back from a subfamily to its family. */
        BACK,
        PRODUCT
    }

    private final FamilyProduct product;
    private final Type type;
    private boolean selected;

    public FamilyProductGridItem(FamilyProduct product) {
        this.product = product;
        this.type = typeOf(product);
    }

    /** The "+" tile is checked first, then the parent folder, then any other non product. */
    public static Type typeOf(FamilyProduct product) {
        if (product.isProductToCreate())
            return Type.ADD;
        if (product.isParentFolder)
            return Type.BACK;
        if (!product.isProduct)
            return Type.FOLDER;
        return Type.PRODUCT;
    }

    public FamilyProduct getProduct() {
        return product;
    }

    public Type getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    /** Only products take the selection; the other tiles stay unselected. */
    public void setSelected(boolean selected) {
        this.selected = selected && type == Type.PRODUCT;
    }
}
