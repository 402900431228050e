package icg.android.delivery;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.Shop;

/**
 * The shop an order is picked up at. Touching it picks the order up there; its edit mark lets
 * another shop be chosen. Its one tile fits the row the delivery screen gives it (90 high) and ends
 * before the addresses' column, which starts 380 from the left; the rest of the row stays clear, so
 * the addresses' title beside it shows.
 */
public class PickupShopPageViewer extends DeliveryTilePageViewer {

	public PickupShopPageViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHotAreasEnabled(true);
		setItemSize(360, 84);
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected String getTitle(Object item) {
		return ((Shop) item).getName();
	}

	@Override
	protected String getDetail(Object item) {
		return MsgCloud.getMessage("Pickup");
	}

	@Override
	protected boolean hasEditMark(Object item) {
		return true;
	}
}
