package icg.devices.scanners;

import icg.devices.listeners.OnScannerListener;

/**
 * A barcode scanner. Scanners that type like a keyboard get each typed character through
 * readedChar.
 */
public interface IBarCodeScanner {

	boolean isInitialized();

	String getErrorMessage();

	void setOnScannerListener(OnScannerListener listener);

	void startScan();

	void stopScan();

	void readedChar(int character);

	void close();
}
