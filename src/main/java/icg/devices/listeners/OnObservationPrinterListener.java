/*
 * Callback taking a PrintResult, whose status shows how the job ended.
 */
package icg.devices.listeners;

import icg.devices.printersabstractionlayer.PrintResult;

public interface OnObservationPrinterListener {

	void onObservationPrintFinished(PrintResult result);
}
