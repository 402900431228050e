package icg.devices.connections;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * A network printer's raw port (9100 when none is configured). The socket is opened at once; a
 * failed connect is CONNECTION_FAILED, and a connection the printer closes while data is sent is
 * TCP_UNEXPECTED_FIN.
 */
public class TcpIpConnection implements IConnection {

	public static final int DEFAULT_PORT = 9100;
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 1500;

	private final String address;
	private final int port;
	private Socket socket;
	private InputStream input;
	private OutputStream output;

	public TcpIpConnection(String address, int port) throws DeviceException {
		this.address = address;
		this.port = port > 0 ? port : DEFAULT_PORT;
		open();
	}

	@Override
	public void open() throws DeviceException {
		if (socket != null && socket.isConnected() && !socket.isClosed())
			return;
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT);
			socket.setSoTimeout(READ_TIMEOUT);
			input = socket.getInputStream();
			output = socket.getOutputStream();
		} catch (IOException | IllegalArgumentException e) {
			closeQuietly();
			throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
		}
	}

	/**
	 * The first byte the printer sends within the read timeout, 0 when it sends none.
	 */
	@Override
	public byte recieveStatusResponse() throws DeviceException {
		checkOpen();
		try {
			int value = input.read();
			if (value < 0)
				throw new DeviceException(DeviceException.ErrorCode.TCP_UNEXPECTED_FIN);
			return (byte) value;
		} catch (SocketTimeoutException e) {
			return 0;
		} catch (IOException e) {
			throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
		}
	}

	/**
	 * Everything the printer sends until it stops for the read timeout.
	 */
	@Override
	public byte[] recieveByteSequence() throws DeviceException {
		checkOpen();
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		try {
			int count;
			while ((count = input.read(buffer)) > 0)
				received.write(buffer, 0, count);
		} catch (SocketTimeoutException e) {
			// the printer has nothing more to send
		} catch (IOException e) {
			throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
		}
		return received.toByteArray();
	}

	/**
	 * The reply from the first byte equal to start on.
	 */
	@Override
	public byte[] recieveByteSequence(byte start) throws DeviceException {
		byte[] received = recieveByteSequence();
		for (int i = 0; i < received.length; i++) {
			if (received[i] == start)
				return java.util.Arrays.copyOfRange(received, i, received.length);
		}
		return new byte[0];
	}

	@Override
	public void sendByteSequence(byte[] bytes) throws DeviceException {
		checkOpen();
		try {
			output.write(bytes);
			output.flush();
		} catch (IOException e) {
			throw new DeviceException(DeviceException.ErrorCode.TCP_UNEXPECTED_FIN);
		}
	}

	/**
	 * The output is shut down first and what the printer still answers is read to its end (or
	 * until it stops for the read timeout): a socket closed with status bytes unread is reset,
	 * which drops what the printer has not read yet.
	 */
	@Override
	public void close() throws DeviceException {
		if (socket == null)
			return;
		try {
			output.flush();
			socket.shutdownOutput();
			byte[] buffer = new byte[64];
			while (input.read(buffer) >= 0) {
				// the printer's answers, which the program did not read
			}
		} catch (SocketTimeoutException e) {
			// the printer keeps its side open: it has nothing more to send
		} catch (IOException e) {
			throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
		} finally {
			closeQuietly();
		}
	}

	@Override
	public int getDeviceConnection() {
		return 1;
	}

	/**
	 * Drops what the printer sent earlier, so the next read gets only the reply to the next
	 * request.
	 */
	@Override
	public void initializeInputStream() {
		try {
			if (input != null) {
				while (input.available() > 0 && input.skip(input.available()) > 0) {
					// discard the pending bytes
				}
			}
		} catch (IOException ignored) {
		}
	}

	@Override
	public boolean hasPermission() {
		return true;
	}

	private void checkOpen() throws DeviceException {
		if (socket == null || socket.isClosed())
			throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
	}

	private void closeQuietly() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException ignored) {
		}
		socket = null;
		input = null;
		output = null;
	}
}
