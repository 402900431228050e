/*
 * Offers a terminal's unused CashDro machines plus a final New entry and passes the choice to
 * PosListActivity. setActivity and setDataSource must both run first, or a selection only hides
 * the popup.
 */
package icg.android.posList;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.shop.Pos;

import java.util.List;

/**
 * The CashDro machines of the shop a terminal does not use yet: the one chosen is shared with
 * the terminal and saved; New creates another machine for it.
 */
public class CashdroSelectionPopup extends OptionsPopup implements OnOptionsPopupListener {

	/**
	 * Must differ from every deviceId, as the option id is checked against it before the option
	 * data.
	 */
	private static final int NEW_DEVICE = -1;

	private PosListActivity activity;
	private Pos pos;

	public CashdroSelectionPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle("CashDro");
		setOnOptionsPopupListener(this);
	}

	public void setActivity(PosListActivity activity) {
		this.activity = activity;
	}

	/**
	 * availableDevices must not be null; pos is kept for when a machine is chosen.
	 */
	public void setDataSource(Pos pos, List<CashdroDevice> availableDevices) {
		this.pos = pos;
		clearOptions();
		for (CashdroDevice device : availableDevices)
			addOption(device.deviceId, device.getName(), device);
		addOption(NEW_DEVICE, MsgCloud.getMessage("New"), null);
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		hide();
		if (activity == null || pos == null)
			return;
		if (optionId == NEW_DEVICE)
			activity.newCashDroDevice();
		else if (optionData instanceof CashdroDevice) {
			// Added before saving, so the save includes the chosen machine.
			pos.getCashdroDevices().add((CashdroDevice) optionData);
			activity.saveCurrentCashdroDevices();
		}
	}
}
