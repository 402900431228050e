package icg.android.priceListSelection;

import android.content.Context;
import android.util.AttributeSet;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.models.priceList.PriceListLoader;
import icg.android.database.models.priceList.PriceListLoaderCloud;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.PriceList;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup that offers the price lists to choose one. The lists come from the local database, from
 * the cloud (all of them or those of one shop), or from the caller. The choice, or the closing of
 * the popup, goes to the OnPriceListSelectorListener.
 */
@AndroidEntryPoint
public class PriceListSelector extends Hilt_PriceListSelector {

	@Inject
	PriceListLoader priceListLoader;
	@Inject
	PriceListLoaderCloud priceListLoaderCloud;

	private OnPriceListSelectorListener listener;
	private boolean isLoaded = false;

	public PriceListSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("PriceLists"));
	}

	public void setOnPriceListSelectorListener(OnPriceListSelectorListener listener) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	/** Shows every price list of the local database. */
	public void load() {
		load(priceListLoader.getPriceLists());
	}

	/** Shows the given price lists. */
	public void load(List<PriceList> priceLists) {
		setItems(priceLists == null ? new ArrayList<PriceList>() : priceLists);
		isLoaded = true;
	}

	/** Shows the local price lists except the one given, to choose another. */
	public void loadOthers(int priceListId) {
		List<PriceList> others = new ArrayList<>();
		for (PriceList priceList : priceListLoader.getPriceLists()) {
			if (priceList.priceListId != priceListId)
				others.add(priceList);
		}
		load(others);
	}

	/**
	 * Asks the cloud for the price lists, those of the shop when byShop is set. The list is shown
	 * when the answer arrives; without an answer the popup stays empty.
	 */
	public void loadFromCloud(final boolean byShop, final int shopId) {
		isLoaded = false;
		new Thread(() -> {
			List<PriceList> priceLists;
			try {
				priceLists = priceListLoaderCloud.loadPriceLists(byShop ? shopId : 0);
			} catch (Exception e) {
				priceLists = new ArrayList<>();
			}
			final List<PriceList> result = priceLists;
			post(() -> load(result));
		}).start();
	}

	@Override
	protected String getItemCaption(Object item) {
		return ((PriceList) item).getName();
	}

	@Override
	protected void onItemClicked(Object item) {
		hide();
		if (listener != null)
			listener.onPriceListSelected(false, (PriceList) item);
	}

	@Override
	protected void onCloseClicked() {
		hide();
		if (listener != null)
			listener.onPriceListSelected(true, null);
	}
}
