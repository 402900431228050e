package icg.devices.ledDisplay;

import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;

/**
 * The LED light of a self-checkout stand, on its serial port. It takes the one-byte commands of
 * serial signal lights: 0x1n lights lamp n, 0x2n puts it out (red 1, green 4). Each command opens
 * the port, sends and closes it again; a light that does not answer is left as it is.
 */
public class LedDisplay {

	private static final byte RED_ON = 0x11;
	private static final byte RED_OFF = 0x21;
	private static final byte GREEN_ON = 0x14;
	private static final byte GREEN_OFF = 0x24;

	private final IConnection connection;

	public LedDisplay(IConnection connection) {
		this.connection = connection;
	}

	public IConnection getConnection() {
		return connection;
	}

	public void turnOnRed() {
		send(new byte[]{GREEN_OFF, RED_ON});
	}

	public void turnOnGreen() {
		send(new byte[]{RED_OFF, GREEN_ON});
	}

	public void turnOff() {
		send(new byte[]{RED_OFF, GREEN_OFF});
	}

	private void send(byte[] commands) {
		try {
			connection.open();
			try {
				connection.sendByteSequence(commands);
			} finally {
				connection.close();
			}
		} catch (DeviceException e) {
			e.printStackTrace();
		}
	}
}
