package icg.devices.scale;

import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A scale on a byte connection, driven by its configured sequences: getWeight sends the request
 * sequence and hands the reply to the listeners from a worker thread. Zero and tare send the
 * scale's "Z" and "T" commands, each ended by CR LF.
 */
public class Scale {

	private static final byte[] ZERO = {'Z', 0x0D, 0x0A};
	private static final byte[] TARE = {'T', 0x0D, 0x0A};

	private final IConnection connection;
	private final String model;
	private final byte[] requestSequence;
	private final boolean resettable;
	private final List<OnScaleEventListener> listeners = new CopyOnWriteArrayList<>();

	/**
	 * @param resettable true when a failed connection should make the caller build a new scale
	 */
	public Scale(IConnection connection, String model, byte[] requestSequence, boolean resettable) {
		this.connection = connection;
		this.model = model;
		this.requestSequence = requestSequence;
		this.resettable = resettable;
	}

	public String getModel() {
		return model;
	}

	public byte[] getRequestSequence() {
		return requestSequence;
	}

	public boolean canResetIfFails() {
		return resettable;
	}

	public void addOnScaleEventListener(OnScaleEventListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeOnScaleEventListener(OnScaleEventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Sends the request at once (a failed send throws); the reply is read on a worker thread.
	 */
	public void getWeight() throws DeviceException {
		connection.initializeInputStream();
		if (requestSequence.length > 0)
			connection.sendByteSequence(requestSequence);
		new Thread(() -> {
			try {
				byte[] reply = connection.recieveByteSequence();
				for (OnScaleEventListener listener : listeners)
					listener.onScaleDataReceived(reply);
			} catch (DeviceException e) {
				for (OnScaleEventListener listener : listeners)
					listener.onException(e);
			}
		}).start();
	}

	public void zero() {
		send(ZERO);
	}

	public void tare() {
		send(TARE);
	}

	public void close() {
		listeners.clear();
		try {
			connection.close();
		} catch (DeviceException ignored) {
		}
	}

	private void send(byte[] command) {
		try {
			connection.sendByteSequence(command);
		} catch (DeviceException e) {
			for (OnScaleEventListener listener : listeners)
				listener.onException(e);
		}
	}
}
