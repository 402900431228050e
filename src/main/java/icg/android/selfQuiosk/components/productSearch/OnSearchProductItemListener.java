package icg.android.selfQuiosk.components.productSearch;

import icg.tpv.entities.product.FamilyProduct;

/** Events of the self-checkout product search. */
public interface OnSearchProductItemListener {

    /** The customer chose the product. */
    void onProductClicked(FamilyProduct product);

    /** Something to tell the customer (nothing found, for example). */
    void onProductSearchMessage(String message);
}
