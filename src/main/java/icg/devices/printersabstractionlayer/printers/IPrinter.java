package icg.devices.printersabstractionlayer.printers;

import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;
import icg.devices.printersabstractionlayer.Format.ErrorCodes;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.Locale;

/**
 * A physical printer as a PrinterManager drives it: the byte sequence of each format code, the
 * status byte values that mean an error, and the sending of text, images, QR codes and raw data.
 */
public interface IPrinter {

	Locale getLocale();

	IConnection getConnection();

	/**
	 * The bytes the printer takes for a code; empty when it has none.
	 */
	byte[] getCode(FormatCodes code);

	/**
	 * The status byte value that means the given error; values no status byte takes when the
	 * printer does not report it.
	 */
	byte getErrorCode(ErrorCodes code);

	void sendCode(FormatCodes code) throws DeviceException;

	void sendCode(FormatCodes[] codes) throws DeviceException;

	byte recieveStatusCode() throws DeviceException;

	void sendTextLine(String text) throws DeviceException;

	/**
	 * Pixels one int a point, row by row; non-zero is black.
	 */
	void sendImage(int[] pixels, int width, int height) throws DeviceException;

	void sendLargeImage(int[] pixels, int width, int height) throws DeviceException;

	void sendQrData(String data) throws DeviceException;

	void playSound(byte soundIndex) throws DeviceException;

	void printRawDocument(byte[] data) throws DeviceException;

	void sendRawSequenceToPrinter(byte[] data) throws DeviceException;

	void close() throws DeviceException;
}
