/*
 * Drives a CDC ACM serial device through Android's USB host API. probe accepts a device with a CDC
 * data interface that has at least two endpoints. The single port's open claims that interface,
 * plus the communications interface if present, takes the bulk endpoints and raises DTR and RTS.
 * setParameters, read and write then use the claimed connection until close releases the
 * interfaces. The caller opens the UsbDeviceConnection and passes it in, and close here does not
 * close it.
 */
package icg.android.device.connections.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * A USB serial device of the communications device class (CDC ACM), as most scales and serial
 * bridges present themselves: a data interface with a bulk endpoint each way, and the line set
 * with the class's SET_LINE_CODING request.
 */
public class CdcAcmSerialDriver implements UsbSerialDriver {

    /**
     * CDC class requests: SET_LINE_CODING sends the 7-byte line layout, SET_CONTROL_LINE_STATE
     * sets DTR (bit 0) and RTS (bit 1) in its value.
     */
    private static final int SET_LINE_CODING = 0x20;
    private static final int SET_CONTROL_LINE_STATE = 0x22;
    /**
     * bmRequestType for host to device, class request, interface recipient.
     */
    private static final int REQUEST_TYPE_CLASS_INTERFACE = 0x21;

    private final UsbDevice device;
    private final UsbSerialPort port;

    public CdcAcmSerialDriver(UsbDevice device) {
        this.device = device;
        this.port = new CdcAcmSerialPort();
    }

    /**
     * True when the device has a CDC data interface with bulk endpoints both ways.
     */
    public static boolean probe(UsbDevice device) {
        return findDataInterface(device) != null;
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        // Always exactly one port.
        return Collections.singletonList(port);
    }

    private static UsbInterface findDataInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            // Only the class and an endpoint count of at least two are checked here; endpoint
            // types and directions are checked in open.
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA && usbInterface.getEndpointCount() >= 2)
                return usbInterface;
        }
        return null;
    }

    private class CdcAcmSerialPort implements UsbSerialPort {

        private UsbDeviceConnection connection;
        private UsbInterface controlInterface;
        private UsbInterface dataInterface;
        private UsbEndpoint readEndpoint;
        private UsbEndpoint writeEndpoint;

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            // A second open without close fails, and the first connection is kept.
            if (this.connection != null)
                throw new IOException("Already open");

            dataInterface = findDataInterface(device);
            if (dataInterface == null)
                throw new IOException("No CDC data interface");
            // The last communications-class interface found wins; without one, requests go to
            // interface index 0.
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_COMM)
                    controlInterface = device.getInterface(i);
            }
            // Non-bulk endpoints, such as interrupt ones, are skipped; if several bulk endpoints
            // share a direction, the last one is kept.
            for (int i = 0; i < dataInterface.getEndpointCount(); i++) {
                UsbEndpoint endpoint = dataInterface.getEndpoint(i);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK)
                    continue;
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN)
                    readEndpoint = endpoint;
                else
                    writeEndpoint = endpoint;
            }
            if (readEndpoint == null || writeEndpoint == null)
                throw new IOException("No bulk endpoints");
            // Claiming with force set detaches any kernel driver bound to the interface.
            if (controlInterface != null && !connection.claimInterface(controlInterface, true))
                throw new IOException("Cannot claim the control interface");
            if (!connection.claimInterface(dataInterface, true))
                throw new IOException("Cannot claim the data interface");

            // Stored only after both claims succeed, so an open that fails leaves isOpen false and
            // can be tried again.
            this.connection = connection;
            // DTR and RTS on
            controlTransfer(SET_CONTROL_LINE_STATE, 0x03, null);
        }

        @Override
        public boolean isOpen() {
            return connection != null;
        }

        @Override
        public void close() throws IOException {
            // Closing an already closed port throws.
            if (connection == null)
                throw new IOException("Already closed");
            connection.releaseInterface(dataInterface);
            if (controlInterface != null)
                connection.releaseInterface(controlInterface);
            connection = null;
        }

        /**
         * Line coding: baud rate (4 bytes, little endian), stop bits (0 one, 1 one and a half,
         * 2 two), parity (0 none, 1 odd, 2 even, 3 mark, 4 space) and data bits.
         */
        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            byte stopBitsCode;
            // STOPBITS_1 and any unknown value map to code 0, one stop bit.
            switch (stopBits) {
                case STOPBITS_1_5:
                    stopBitsCode = 1;
                    break;
                case STOPBITS_2:
                    stopBitsCode = 2;
                    break;
                default:
                    stopBitsCode = 0;
                    break;
            }
            // E.g. 9600 baud (0x2580), 8 data bits, STOPBITS_1 and PARITY_NONE give {0x80, 0x25,
            // 0, 0, 0, 0, 8}; parity is clamped to 0..4, and data bits outside 5..8 become 8.
            byte[] lineCoding = {
                    (byte) (baudRate & 0xFF), (byte) ((baudRate >> 8) & 0xFF), (byte) ((baudRate >> 16) & 0xFF), (byte) ((baudRate >> 24) & 0xFF),
                    stopBitsCode, (byte) Math.max(PARITY_NONE, Math.min(PARITY_SPACE, parity)), (byte) (dataBits >= 5 && dataBits <= 8 ? dataBits : 8)
            };
            controlTransfer(SET_LINE_CODING, 0, lineCoding);
        }

        @Override
        public UsbEndpoint getReadEndpoint() {
            return readEndpoint;
        }

        @Override
        public int read(byte[] buffer, int timeout) throws IOException {
            if (connection == null)
                throw new IOException("Port not open");
            // A negative result from a timeout or an error becomes 0, so a read cannot tell the
            // two apart.
            int count = connection.bulkTransfer(readEndpoint, buffer, buffer.length, timeout);
            return Math.max(count, 0);
        }

        @Override
        public void write(byte[] data, int timeout) throws IOException {
            if (connection == null)
                throw new IOException("Port not open");
            int offset = 0;
            while (offset < data.length) {
                // Sends in packets no larger than the endpoint's maximum packet size; e.g. 150
                // bytes with 64-byte packets go out as 64, 64 and 22. After a short write the next
                // packet starts at offset + written.
                int length = Math.min(data.length - offset, writeEndpoint.getMaxPacketSize());
                byte[] packet = java.util.Arrays.copyOfRange(data, offset, offset + length);
                int written = connection.bulkTransfer(writeEndpoint, packet, length, timeout);
                // A transfer that writes nothing aborts with the offset reached so far.
                if (written <= 0)
                    throw new IOException("Error writing " + length + " bytes at offset " + offset);
                offset += written;
            }
        }

        private void controlTransfer(int request, int value, byte[] data) throws IOException {
            // Class requests go to the communications interface, or to index 0 when there is none.
            int index = controlInterface != null ? controlInterface.getId() : 0;
            // Waits up to 5000 ms; a negative result means the device rejected the request or the
            // transfer failed.
            int result = connection.controlTransfer(REQUEST_TYPE_CLASS_INTERFACE, request, value, index, data, data != null ? data.length : 0, 5000);
            if (result < 0)
                throw new IOException("Control transfer " + request + " failed");
        }
    }
}
