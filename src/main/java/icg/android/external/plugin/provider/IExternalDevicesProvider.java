package icg.android.external.plugin.provider;

import icg.android.device.printer.OnPrintManagementListener;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.devices.PrinterDevice;

/**
 * The devices built into the terminal the program runs on (a payment terminal with its own
 * printer), given to DevicesProvider at start in place of the configured ones.
 */
public interface IExternalDevicesProvider {

	/**
	 * The configuration of the printer and the country whose characters it prints.
	 */
	void setPrinterConfiguration(PrinterDevice printerDevice, Locale locale);

	PrinterManager getPrinter(OnPrintManagementListener listener);
}
