package icg.android.database.models.modifierSelection;

import icg.tpv.entities.modifier.ModifierProduct;

import java.math.BigDecimal;

import javax.inject.Inject;

/**
 * Builds the comments the cashier writes for a product (or for a portion of it), which go into
 * the comments group of the product as one unit without price.
 */
public class CommentTreeBuilder {

    @Inject
    public CommentTreeBuilder() {
    }

    /**
     * A comment with the text, for the portion of the product (0 for the whole product).
     */
    public ModifierProduct addComment(String comment, int portionId) {
        ModifierProduct commentProduct = new ModifierProduct();
        commentProduct.isComment = true;
        commentProduct.name = comment;
        commentProduct.selectedUnits = 1;
        commentProduct.portionId = portionId;
        commentProduct.setPrice(BigDecimal.ZERO);
        return commentProduct;
    }
}
