/*
 * Holds the shop list and the canSelectAll flag; either setter rebuilds every option, so they may
 * be called in any order. A choice arrives as onShopSelected; the cancel button, or an option
 * without a Shop, arrives as onShopPopupClosed.
 */
package icg.android.popups.shopPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.Shop;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the shops to choose one. With setCanSelectAll an "All" option comes first and is reported
 * as a shop with shopId 0 (no shop filter).
 */
public class ShopPopup extends OptionsPopup implements OnOptionsPopupListener {

	/**
	 * Both the option id and the shopId of the All option.
	 */
	private static final int ALL_SHOPS = 0;

	private OnShopPopupEventListener listener;
	private List<Shop> shopList = new ArrayList<>();
	private boolean canSelectAll = false;

	public ShopPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Shops"));
		setFireCancelButtonPressedEvent(true);
		setOnOptionsPopupListener(this);
	}

	public void setOnShopPopupEventListener(OnShopPopupEventListener listener) {
		this.listener = listener;
	}

	public void setCanSelectAll(boolean canSelectAll) {
		this.canSelectAll = canSelectAll;
		refreshOptions();
	}

	public void setShopList(List<Shop> shopList) {
		// A null list becomes an empty one; otherwise the list is kept as given.
		this.shopList = shopList == null ? new ArrayList<>() : shopList;
		refreshOptions();
	}

	private void refreshOptions() {
		clearOptions();
		// The All option is a new Shop with shopId 0, named with the "All" message, placed before
		// the real shops.
		if (canSelectAll) {
			Shop allShops = new Shop();
			allShops.shopId = ALL_SHOPS;
			allShops.setName(MsgCloud.getMessage("All"));
			addOption(ALL_SHOPS, allShops.getName(), allShops);
		}
		for (Shop shop : shopList)
			addOption(shop.shopId, shop.getName(), shop);
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		if (listener == null)
			return;
		// Cancel, or data that is not a Shop, counts as closing without a choice.
		if (optionId == CANCEL_OPTION || !(optionData instanceof Shop))
			listener.onShopPopupClosed();
		else
			listener.onShopSelected((Shop) optionData);
	}
}
