package icg.devices.printersabstractionlayer.printers;

import icg.devices.connections.DeviceException;
import icg.devices.connections.TcpIpConnection;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.devices.PrinterDevice;

/**
 * Builds a PrinterManager for an ESC/POS printer on the network, whatever connection its
 * configuration names, to send raw documents to its IP address. A printer that cannot be reached
 * throws CONNECTION_FAILED.
 */
public class TCPIPPrinterGenerator {

	public static PrinterManager generatePrinter(PrinterDevice printerDevice, Locale locale) throws DeviceException {
		int numCols = printerDevice.numCols > 0 ? printerDevice.numCols : 42;
		TcpIpConnection connection = new TcpIpConnection(printerDevice.getIpAddress(), printerDevice.ipPort);
		PrinterManager printerManager = new PrinterManager(numCols, new ESCPOSPrinterImpl(connection, locale));
		printerManager.setModel(printerDevice.getModel());
		return printerManager;
	}
}
