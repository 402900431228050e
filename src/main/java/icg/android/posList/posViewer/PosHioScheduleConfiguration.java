/*
 * Shows the seller of a schedule terminal as one row under field type 2001, reported with its
 * ViewerField. The extra setDataContext stores the schedule configuration first, then hands the
 * terminal to the base to refresh and redraw.
 */
package icg.android.posList.posViewer;

import android.content.Context;

import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.hioschedule.HioScheduleConfiguration;
import icg.tpv.entities.shop.Pos;

/**
 * The configuration of a schedule (booking) terminal: the seller its work is done under (2001), chosen in a selector.
 */
public class PosHioScheduleConfiguration extends PosFieldsPart {

	public static final int SELLER = 2001;

	private final ViewerField sellerField;
	private HioScheduleConfiguration hioConfiguration;

	public PosHioScheduleConfiguration(Context context) {
		super(context);
		sellerField = addEditField(SELLER, MsgCloud.getMessage("Seller"));
	}

	public void setDataContext(Pos pos, HioScheduleConfiguration configuration) {
		// This assignment comes first because the base setDataContext immediately calls
		// refreshValues, which reads it.
		this.hioConfiguration = configuration;
		setDataContext(pos);
	}

	@Override
	protected void refreshValues() {
		// With no configuration, or a sellerId that is not positive (0, say), the row is left
		// empty.
		sellerField.value = hioConfiguration == null || hioConfiguration.sellerId <= 0 ? "" : hioConfiguration.sellerName;
	}
}
