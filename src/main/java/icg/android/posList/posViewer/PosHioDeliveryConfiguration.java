/*
 * Shows the seller of a delivery terminal as a single row, reported to the viewer with its
 * ViewerField under field type 2001. The overload of setDataContext keeps the delivery
 * configuration, then lets the base refresh and redraw.
 */
package icg.android.posList.posViewer;

import android.content.Context;

import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.hiodelivery.HioDeliveryConfiguration;
import icg.tpv.entities.shop.Pos;

/**
 * The configuration of a delivery terminal: the seller its work is done under (2001), chosen in a selector.
 */
public class PosHioDeliveryConfiguration extends PosFieldsPart {

	public static final int SELLER = 2001;

	private final ViewerField sellerField;
	private HioDeliveryConfiguration hioConfiguration;

	public PosHioDeliveryConfiguration(Context context) {
		super(context);
		sellerField = addEditField(SELLER, MsgCloud.getMessage("Seller"));
	}

	public void setDataContext(Pos pos, HioDeliveryConfiguration configuration) {
		// The configuration must be stored before setDataContext(pos), because that call runs
		// refreshValues, which reads it.
		this.hioConfiguration = configuration;
		setDataContext(pos);
	}

	@Override
	protected void refreshValues() {
		// A null configuration or a sellerId of 0 or below shows an empty value instead of the
		// stored name.
		sellerField.value = hioConfiguration == null || hioConfiguration.sellerId <= 0 ? "" : hioConfiguration.sellerName;
	}
}
