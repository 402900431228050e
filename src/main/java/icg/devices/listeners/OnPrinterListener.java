/*
 * Callback taking a PrintResult; isPrintJobOK tells whether the document printed.
 */
package icg.devices.listeners;

import icg.devices.printersabstractionlayer.PrintResult;

public interface OnPrinterListener {

	void onPrintFinished(PrintResult result);
}
