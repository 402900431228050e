package icg.android.delivery;

import android.content.Context;
import android.util.AttributeSet;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Address;

/**
 * The addresses of the customer an order can be delivered to, the first tile adding a new one.
 * Touching an address delivers the order there; its edit mark edits it. With the unreachable mark
 * on, an address without a position on the map shows it.
 */
public class DeliveryAddressPageViewer extends DeliveryTilePageViewer {

	private boolean isDrawUnreachableIcon = false;

	public DeliveryAddressPageViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsDrawUnreachableIcon(boolean isDrawUnreachableIcon) {
		this.isDrawUnreachableIcon = isDrawUnreachableIcon;
	}

	private static boolean isNewAddressTile(Address address) {
		return address.addressId == DeliveryActivity.NEW_ADDRESS;
	}

	@Override
	protected String getTitle(Object item) {
		Address address = (Address) item;
		return isNewAddressTile(address) ? "+ " + MsgCloud.getMessage("NewAddress") : address.getComposedAddress();
	}

	@Override
	protected String getDetail(Object item) {
		Address address = (Address) item;
		return isNewAddressTile(address) ? "" : address.getPostalCodeAndCity();
	}

	@Override
	protected boolean hasEditMark(Object item) {
		return !isNewAddressTile((Address) item);
	}

	@Override
	protected String getWarningMark(Object item) {
		Address address = (Address) item;
		if (isDrawUnreachableIcon && !isNewAddressTile(address) && address.latitude == 0 && address.longitude == 0)
			return MsgCloud.getMessage("NotGeolocated");
		return null;
	}
}
