package icg.android.cashDrawer;

import android.content.Context;

import com.common.apiutil.moneybox.MoneyBox;

import icg.cloud.messages.MsgCloud;
import icg.devices.cashdrawer.ICashDrawer;
import icg.devices.listeners.OnCashDrawerListener;

/**
 * Drawer on the drawer port of a TPS680 terminal, driven through the terminal's money box
 * service. The service answers 0xF007 when it cannot be reached, which leaves the drawer
 * uninitialized (on any other terminal).
 */
public class TPS680CashDrawer implements ICashDrawer {

	private static final int SERVICE_UNAVAILABLE = 0xF007;
	/** Drawer port of the terminal and the length of the opening pulse, in milliseconds. */
	private static final int DRAWER_PORT = 1;
	private static final int PULSE_MS = 450;

	private final boolean initialized;
	private String errorMessage = "";
	private OnCashDrawerListener listener;

	public TPS680CashDrawer(Context context) {
		MoneyBox.init(context);
		initialized = MoneyBox.getState(DRAWER_PORT) != SERVICE_UNAVAILABLE;
		if (!initialized)
			errorMessage = MsgCloud.getMessage("CashDrawerNotAvailable");
	}

	@Override
	public boolean isInitialized() {
		return initialized;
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
		int result = MoneyBox.open(DRAWER_PORT, PULSE_MS);
		if (result == SERVICE_UNAVAILABLE) {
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
