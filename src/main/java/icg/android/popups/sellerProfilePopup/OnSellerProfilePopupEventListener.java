/*
 * Receives the seller profile chosen in SellerProfilePopup.
 */
package icg.android.popups.sellerProfilePopup;

import icg.tpv.entities.seller.SellerProfile;

public interface OnSellerProfilePopupEventListener {
	void onProfileSelected(SellerProfile profile);
}
