package icg.android.document.referenceSelector;

import icg.tpv.entities.product.Product;

public interface OnReferenceSelectedListener {

	/**
	 * One of the products sharing a reference was chosen, or the popup was closed (cancelled true
	 * and a null product).
	 */
	void onReferenceSelected(boolean cancelled, Product product);
}
