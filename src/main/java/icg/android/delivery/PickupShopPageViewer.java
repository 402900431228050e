package icg.android.delivery;

import android.content.Context;
import android.util.AttributeSet;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.Shop;

/**
 * The shop an order is picked up at. Touching it picks the order up there; its edit mark lets
 * another shop be chosen.
 */
public class PickupShopPageViewer extends DeliveryTilePageViewer {

	public PickupShopPageViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHotAreasEnabled(true);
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
