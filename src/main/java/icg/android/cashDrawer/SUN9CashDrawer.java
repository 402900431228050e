package icg.android.cashDrawer;

import com.meltatia.DeviceException;
import com.meltatia.cashdrawer.CashDrawerDevice;
import com.meltatia.sdk.cashdrawer.impl.CashDrawerDeviceImpl;

import icg.cloud.messages.MsgCloud;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.listeners.OnCashDrawerListener;

/**
 * Drawer of a SUN9 terminal, driven through the terminal SDK's cash drawer device. The device is
 * shared by the whole program, so each opening opens it, kicks the drawer out and closes it again;
 * callers create a drawer for every opening and never close it.
 */
public class SUN9CashDrawer implements ICashDrawer {

	private CashDrawerDevice device;
	private String errorMessage = "";
	private OnCashDrawerListener listener;

	public SUN9CashDrawer() {
		try {
			device = CashDrawerDeviceImpl.getInstance();
		} catch (RuntimeException | LinkageError e) {
			// not a SUN9 terminal: the SDK's native part is missing
			device = null;
			errorMessage = MsgCloud.getMessage("CashDrawerNotAvailable");
		}
	}

	@Override
	public boolean isInitialized() {
		return device != null;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void setOnCashDrawerListener(OnCashDrawerListener listener) {
		this.listener = listener;
	}

	@Override
	public void openDrawer() {
		if (device == null)
			return;
		try {
			device.open();
			try {
				device.kickOut();
			} finally {
				device.close();
			}
		} catch (DeviceException | LinkageError e) {
			errorMessage = MsgCloud.getMessage("CashDrawerNotAvailable");
			if (listener != null)
				listener.onException(errorMessage);
		}
	}

	@Override
	public void close() {
		listener = null;
	}
}
