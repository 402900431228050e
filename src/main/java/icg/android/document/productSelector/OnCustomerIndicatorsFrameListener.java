package icg.android.document.productSelector;

import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.TopProduct;

/**
 * The customer panel of the product selector offers products to sell again. The frame starts
 * with a listener that ignores them, until the selector registers.
 */
public interface OnCustomerIndicatorsFrameListener {

	/** A line of one of the customer's last sales was touched. */
	default void onDocumentLineSelected(DocumentLine documentLine) {
	}

	/** One of the customer's most bought products was touched. */
	default void onTopProductSelected(TopProduct topProduct) {
	}
}
