/*
 * Fills the shared popup rows with one row for each CashDro device of a terminal, each with an
 * Edit button, and then a last row holding only an Add button. Taps are passed to the listener
 * with the terminal and, for Edit, the device of that row.
 */
package icg.android.posList.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.shop.Pos;

/**
 * The CashDro machines a kiosk takes cash with: each can be edited, and more can be added.
 */
public class CashdroConfigurationPopup extends ConfigurationPopupBase {

	public interface OnCashdroConfigurationListener {
		void onCashdroDeviceEditionPressed(Pos pos, CashdroDevice device);

		void onAddCashdroPressed(Pos pos);
	}

	private OnCashdroConfigurationListener listener;
	private Pos pos;

	public CashdroConfigurationPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle("CashDro");
	}

	public void setOnCashdroConfigurationListener(OnCashdroConfigurationListener listener) {
		this.listener = listener;
	}

	/**
	 * Rows are cleared first, so each call rebuilds the list from scratch; a null terminal leaves
	 * the popup empty, without even the Add row.
	 */
	public void setDataContext(Pos pos) {
		this.pos = pos;
		rowsLayout.removeAllViews();
		if (pos == null)
			return;
		for (CashdroDevice device : pos.getCashdroDevices()) {
			TextView editButton = createButton(MsgCloud.getMessage("Edit"), 0xFF8A8A8A);
			// Each lambda captures the device of its own pass, and the listener is read only at
			// click time, so it may be set after the rows are built.
			editButton.setOnClickListener(view -> {
				if (listener != null)
					listener.onCashdroDeviceEditionPressed(pos, device);
			});
			String address = device.getIPAddress();
			// The address is added in parentheses after two spaces only when it is neither null
			// nor empty; otherwise the row shows just the name.
			addRow(device.getName() + (address == null || address.isEmpty() ? "" : "  (" + address + ")"), editButton);
		}
		TextView addButton = createButton(MsgCloud.getMessage("Add"), 0xFF70A965);
		addButton.setOnClickListener(view -> {
			if (listener != null)
				listener.onAddCashdroPressed(pos);
		});
		addRow("", addButton);
	}
}
