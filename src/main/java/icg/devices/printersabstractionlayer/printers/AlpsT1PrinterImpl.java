package icg.devices.printersabstractionlayer.printers;

import icg.devices.connections.IConnection;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.Locale;

/**
 * The Alps T1 terminal's built-in printer: ESC/POS on its internal port, with no paper sensor, so
 * it takes no status request.
 */
public class AlpsT1PrinterImpl extends ESCPOSPrinterImpl {

	public AlpsT1PrinterImpl(IConnection connection, Locale locale) {
		super(connection, locale);
	}

	@Override
	public byte[] getCode(FormatCodes code) {
		if (code == FormatCodes.PAPER_STATUS)
			return new byte[0];
		return super.getCode(code);
	}
}
