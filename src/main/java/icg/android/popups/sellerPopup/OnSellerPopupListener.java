/*
 * Receives the seller chosen in SellerPopup.
 */
package icg.android.popups.sellerPopup;

import icg.tpv.entities.seller.Seller;

public interface OnSellerPopupListener {
	void onSellerSelected(Seller seller);
}
