package icg.android.device.connections.usbserial;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import java.io.IOException;

/**
 * One serial port of a USB serial device.
 */
public interface UsbSerialPort {

    int PARITY_NONE = 0;
    int PARITY_ODD = 1;
    int PARITY_EVEN = 2;
    int PARITY_MARK = 3;
    int PARITY_SPACE = 4;

    int STOPBITS_1 = 1;
    int STOPBITS_1_5 = 3;
    int STOPBITS_2 = 2;

    void open(UsbDeviceConnection connection) throws IOException;

    boolean isOpen();

    void close() throws IOException;

    /**
     * Sets the line: baud rate, data bits (5 to 8), stop bits (STOPBITS_*) and parity (PARITY_*).
     */
    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    UsbEndpoint getReadEndpoint();

    /**
     * Reads what arrived within the timeout; returns the bytes read, 0 when none.
     */
    int read(byte[] buffer, int timeout) throws IOException;

    void write(byte[] data, int timeout) throws IOException;
}
