/*
 * Stand-in for the terminal maker's native serial port library (a JNI library that opens a tty
 * device and sets its line with termios). Here the device file is opened as plain streams and the
 * line settings are only kept: the terminal's driver is not part of this build.
 */
package hiopos_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {

	private final File device;
	private final int baudRate;
	private FileInputStream inputStream;
	private FileOutputStream outputStream;

	public SerialPort(File device, int baudRate, int flags) throws SecurityException, IOException {
		this(device, baudRate, flags, 8, 0, 1, 0);
	}

	public SerialPort(File device, int baudRate, int flags, int dataBits, int parity, int stopBits, int flowControl)
			throws SecurityException, IOException {
		if (!device.canRead() || !device.canWrite())
			throw new SecurityException("No access to " + device.getAbsolutePath());
		this.device = device;
		this.baudRate = baudRate;
		open();
	}

	public void open() {
		try {
			if (inputStream == null)
				inputStream = new FileInputStream(device);
			if (outputStream == null)
				outputStream = new FileOutputStream(device);
		} catch (IOException e) {
			close();
		}
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

	public void close() {
		try {
			if (inputStream != null)
				inputStream.close();
			if (outputStream != null)
				outputStream.close();
		} catch (IOException ignored) {
		}
		inputStream = null;
		outputStream = null;
	}
}
