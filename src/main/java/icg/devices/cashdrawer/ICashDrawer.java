package icg.devices.cashdrawer;

import icg.devices.listeners.OnCashDrawerListener;

/**
 * A cash drawer. Opening failures are reported to the listener, not thrown.
 */
public interface ICashDrawer {

	boolean isInitialized();

	String getErrorMessage();

	void setOnCashDrawerListener(OnCashDrawerListener listener);

	void openDrawer();

	void close();
}
