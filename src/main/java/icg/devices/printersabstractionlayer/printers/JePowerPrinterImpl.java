package icg.devices.printersabstractionlayer.printers;

import icg.devices.connections.IConnection;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.Locale;

/**
 * The JePower terminal's built-in printer: ESC/POS on the terminal's serial port, switched on
 * through its GPIO line by DevicesProvider. It has no paper sensor, so it takes no status request.
 */
public class JePowerPrinterImpl extends ESCPOSPrinterImpl {

	public JePowerPrinterImpl(IConnection connection, Locale locale) {
		super(connection, locale);
	}

	@Override
	public byte[] getCode(FormatCodes code) {
		if (code == FormatCodes.PAPER_STATUS)
			return new byte[0];
		return super.getCode(code);
	}
}
