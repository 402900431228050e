package icg.android.selfQuiosk.components.saleProducts;

import icg.tpv.entities.document.DocumentLine;

import java.util.List;

/** Events of the self-checkout's list of the products of the sale. */
public interface OnSaleProductListListener {

    /** The pay button. */
    void onTotalClicked();

    /** The customer wants these lines out of the sale. */
    void onProductDeleted(List<DocumentLine> linesToDelete);

    /** The customer wants the loyalty balance applied to the sale back. */
    void onRemoveLoyaltyClicked();
}
