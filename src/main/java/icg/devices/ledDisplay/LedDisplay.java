package icg.devices.ledDisplay;

import icg.devices.connections.IConnection;

/**
 * The LED light of a self-checkout stand, on its serial port.
 */
public class LedDisplay {

	private final IConnection connection;

	public LedDisplay(IConnection connection) {
		this.connection = connection;
	}

	public IConnection getConnection() {
		return connection;
	}
}
