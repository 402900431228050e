package icg.android.popups.shopPopup;

import icg.tpv.entities.shop.Shop;

public interface OnShopPopupEventListener {

	/** A shop was chosen; the "all shops" option arrives as a shop with shopId 0. */
	void onShopSelected(Shop shop);

	/** The popup was closed without choosing. */
	default void onShopPopupClosed() {
	}
}
