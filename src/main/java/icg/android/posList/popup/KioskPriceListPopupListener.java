package icg.android.posList.popup;

import icg.tpv.entities.product.PriceList;

import java.util.List;

/**
 * Events of the popup of the price lists of a multi-business kiosk.
 */
public interface KioskPriceListPopupListener {
	/** More price lists are to be chosen in the price list selection. */
	void onOpenPriceListSelectionNeeded();

	/** The image of the selected business is to be chosen. */
	void onImageEdit();

	/** The price lists of the businesses were accepted. */
	void onaAcceptPriceLists(List<PriceList> priceLists);

	/** A price list of the popup was checked or unchecked. */
	void onPriceListSelected(Object sender, int priceListId, String priceListName, boolean selected);
}
