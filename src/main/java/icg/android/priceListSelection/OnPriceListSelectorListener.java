package icg.android.priceListSelection;

import icg.tpv.entities.product.PriceList;

public interface OnPriceListSelectorListener {

	/**
	 * A price list was touched, or the popup was closed (isCancel true and a null price list).
	 */
	void onPriceListSelected(boolean isCancel, PriceList priceList);
}
