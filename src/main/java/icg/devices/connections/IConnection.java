package icg.devices.connections;

/**
 * A byte channel to a device (USB, serial port, TCP or a vendor SDK). Printers, displays, drawers
 * and scales send their command sequences through it and read the device's replies.
 */
public interface IConnection {

	void open() throws DeviceException;

	/**
	 * The status byte the device sent after a status request, 0 when it sent none.
	 */
	byte recieveStatusResponse() throws DeviceException;

	byte[] recieveByteSequence() throws DeviceException;

	/**
	 * Reads a reply that starts (USB: ends) with the given byte.
	 */
	byte[] recieveByteSequence(byte start) throws DeviceException;

	void sendByteSequence(byte[] bytes) throws DeviceException;

	void close() throws DeviceException;

	/**
	 * The kind of connection, as the device configurations number them (0 USB, 1 TCP/IP ...).
	 */
	int getDeviceConnection();

	void initializeInputStream();

	boolean hasPermission();

	/**
	 * Only connections whose line speed the program sets (USB serial bridges) take it; on the
	 * others the speed is fixed by their configuration.
	 */
	default void setBaudRate(int baudRate) {
		// the line speed of this connection is not set from here
	}
}
