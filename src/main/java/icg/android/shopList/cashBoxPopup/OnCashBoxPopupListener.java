package icg.android.shopList.cashBoxPopup;

import icg.tpv.entities.shop.CashBox;

/**
 * The cash box chosen in the cash box popup.
 */
public interface OnCashBoxPopupListener {
	void onCashBoxSelected(CashBox cashBox);
}
