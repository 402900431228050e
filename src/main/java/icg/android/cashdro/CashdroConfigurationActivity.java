/*
 * Lets a user edit one cash machine's settings and store them. onCreate takes the device from the
 * intent extras or from the terminal's configuration, creating a blank one with deviceId -1 when
 * there is none, and hands it to the frame. Accept runs save, which checks the IP address, copies
 * the frame's fields back into that same device object and writes it through a DeviceEditor
 * subclass. For a new machine, save also adds its id to the terminal's shared list. Cancel and
 * Close leave with RESULT_CANCELED.
 */
package icg.android.cashdro;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.devices.DeviceEditor;
import icg.android.database.services.device.DaoDevice;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.devices.DeviceFactory;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Edits a cash machine of a terminal: the "device" extra (a CashdroDevice; deviceId -1 for a new
 * one) of the terminal "posId" in the shop "shopId". Without extras it edits the first machine of
 * this terminal, or a new one. Saving stores the machine and, when new, shares it with the
 * terminal; the result is then RESULT_OK.
 */
@AndroidEntryPoint
public class CashdroConfigurationActivity extends Hilt_CashdroConfigurationActivity implements OnMenuSelectedListener {

	/**
	 * Set by Hilt before onCreate runs; passed to the editor and used to read and write the list
	 * of machines shared with the pos.
	 */
	@Inject
	DaoDevice daoDevice;

	private CashdroConfigurationFrame frame;
	private MessageBox messageBox;
	/**
	 * The single device object used by both frame and save: setDevice shows it, fillDevice
	 * overwrites it, and the editor then gives it its stored id.
	 */
	private CashdroDevice device;
	private int posId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashdro_config);

		CashdroConfigurationMenu mainMenu = findViewById(R.id.mainMenu);
		mainMenu.setOnMenuSelectedListener(this);
		frame = findViewById(R.id.frame);
		messageBox = findViewById(R.id.messageBox);

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setFrame(frame);

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("device")) {
			device = (CashdroDevice) extras.getSerializable("device");
			// An explicit posId extra wins; without it the device is edited for this terminal's
			// own pos.
			posId = extras.getInt("posId", configuration.getPos().posId);
		} else {
			posId = configuration.getPos().posId;
			List<CashdroDevice> devices = configuration.getCashdroConfiguration().getList();
			if (!devices.isEmpty())
				device = devices.get(0);
		}
		if (device == null) {
			device = new CashdroDevice();
			device.deviceId = -1;
		}
		// A device with no pos (0) is bound to the pos being edited, so a new machine belongs to
		// it; a nonzero posId already set is kept.
		if (device.posId == 0)
			device.posId = posId;
		frame.setDevice(device);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		switch (option) {
			case MainMenu.ACCEPT:
				save();
				break;
			case MainMenu.CANCEL:
			case MainMenu.CLOSE:
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
	}

	private void save() {
		// getIPAddress trims, so an address made only of spaces also counts as missing and nothing
		// is stored.
		if (frame.getIPAddress().isEmpty()) {
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IPAddress") + ": " + MsgCloud.getMessage("Mandatory"));
			return;
		}
		frame.fillDevice(device);
		try {
			// Must be read before saving: saveDevice replaces deviceId with the id written, so a
			// new machine (-1) would no longer look new afterwards.
			boolean isNew = device.deviceId <= 0;
			new CashdroDeviceEditor(configuration, daoDevice, device).saveDevice();
			if (isNew) {
				// A modifiable copy of the ids already shared with this pos, so the new id can be
				// appended; the contains check keeps the same id from being added twice.
				List<Integer> shared = new ArrayList<>(daoDevice.getCashDroIdList(posId));
				if (!shared.contains(device.deviceId))
					shared.add(device.deviceId);
				daoDevice.setSharedCashDroDevices(posId, shared);
			}
			globalAuditManager.audit("CONFIG - CASHDRO SAVED", device.getName() + " " + device.getIPAddress());
			setResult(RESULT_OK);
			finish();
		} catch (ConnectionException e) {
			messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
		}
	}

	/** Writes the machine as a device of type 10 with its settings. */
	private static class CashdroDeviceEditor extends DeviceEditor {
		private final CashdroDevice device;

		CashdroDeviceEditor(IConfiguration configuration, DaoDevice daoDevice, CashdroDevice device) {
			super(configuration, daoDevice);
			this.device = device;
		}

		@Override
		protected void saveDevice() throws ConnectionException {
			// The machine's fields are turned into a generic device and written; the returned id
			// goes back into the shared device object, where save reads it for the shared list.
			device.deviceId = writeDevice(DeviceFactory.loadDeviceFromCashdro(device));
		}
	}
}
