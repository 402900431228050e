package icg.devices.listeners;

public interface OnScannerListener {

	/**
	 * A code read by the scanner, without its terminator.
	 */
	void onScannerDataRead(String data);

	/**
	 * The scanner stopped reading: the reason, to be shown.
	 */
	void onException(String message);
}
