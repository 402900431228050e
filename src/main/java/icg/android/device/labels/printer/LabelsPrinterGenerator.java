/*
 * Builds the label printer of a configuration and the byte commands it sends.
 * generateILabelsPrinter opens the connection that the configuration's code names. Any failure, or
 * a null configuration, leaves a printer with no connection that reports itself uninitialized. The
 * printer buffers one label in memory and sends it only when the label is ended. A label is built
 * by calling startLabel, then printImage or feedLabel, then endLabel. The model name picks ZPL,
 * TSPL or, for any other name, ESC/POS commands.
 */
package icg.android.device.labels.printer;

import android.content.Context;

import icg.android.device.connections.BluetoothConnection;
import icg.android.device.connections.SerialPortConnection;
import icg.android.device.connections.USBConnection;
import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;
import icg.devices.connections.TcpIpConnection;
import icg.devices.labels.printers.ILabelsPrinter;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.devices.LabelsPrinterDevice;
import icg.tpv.entities.image.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Builds the label printer of a configuration: ZPL or TSPL label printers, or an ESC/POS printer
 * that prints labels as images, on the connection the configuration names (1 network,
 * 2 Bluetooth, 3 USB, 4 serial port). Labels are printed as images. A printer that cannot be
 * reached is returned uninitialized.
 */
public class LabelsPrinterGenerator {

    /**
     * Both DeviceException and runtime failures from building the connection are caught, such as a
     * null address or port. Either one yields a printer with a null connection.
     */
    public static ILabelsPrinter generateILabelsPrinter(LabelsPrinterDevice device, Context context) {
        IConnection connection = null;
        if (device != null) {
            try {
                connection = generateConnection(device, context);
            } catch (DeviceException | RuntimeException e) {
                connection = null;
            }
        }
        // Without a configuration the model is empty, which matches neither ZPL nor TSPL, so the
        // ESC/POS commands are used.
        String model = device != null ? device.getModel() : "";
        return new ImageLabelsPrinter(connection, model);
    }

    private static IConnection generateConnection(LabelsPrinterDevice device, Context context) throws DeviceException {
        switch (device.connection) {
            case 1:
                return new TcpIpConnection(device.getIpAddress(), device.ipPort);
            case 2:
                return new BluetoothConnection(device.getMacAddress());
            case 3:
                return new USBConnection(context, parseId(device.getVendorId()), parseId(device.getProductId()));
            case 4:
                return new SerialPortConnection(device.getComPort(), device.comBauds > 0 ? device.comBauds : 9600);
            default:
                throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
        }
    }

    /**
     * A missing or non-numeric id, such as null or "12a", gives 0 instead of throwing. An id like
     * " 1208 " is trimmed and parsed to 1208.
     */
    private static int parseId(String id) {
        try {
            return Integer.parseInt(id.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static class ImageLabelsPrinter implements ILabelsPrinter {

        private final IConnection connection;
        private final String model;
        /**
         * The bytes of the label being built, sent as a single sequence by endLabel.
         */
        private final ByteArrayOutputStream label = new ByteArrayOutputStream();

        ImageLabelsPrinter(IConnection connection, String model) {
            this.connection = connection;
            this.model = model;
        }

        @Override
        public boolean isInitialized() {
            // Initialized just means a connection was built. Nothing is sent to the device to
            // check it.
            return connection != null;
        }

        @Override
        public void startLabel() throws DeviceException {
            checkConnection();
            // Bytes left from a label that was started but never sent are dropped here.
            label.reset();
            if (isZpl())
                write("^XA\n");
            else if (isTspl())
                write("CLS\r\n");
            else
                label.write(new byte[]{0x1B, '@'}, 0, 2);
        }

        @Override
        public void printImage(ImageInfo image, int x, int y, String lang) throws DeviceException {
            checkConnection();
            // The image is packed one bit per point, most significant bit first, with each row
            // padded to whole bytes. For example, a 10-point-wide image needs (10+7)/8 = 2 bytes
            // per row. Its point at column 9 lands in byte 1 with mask 0x80>>1 = 0x40.
            int bytesPerRow = (image.imageWidth + 7) / 8;
            byte[] bits = new byte[bytesPerRow * image.imageHeight];
            for (int row = 0; row < image.imageHeight; row++) {
                for (int col = 0; col < image.imageWidth; col++) {
                    int index = row * image.imageWidth + col;
                    // A point is set only when its index falls inside imagePixels, so a short
                    // pixel array leaves the remaining points white.
                    if (index < image.imagePixels.length && image.imagePixels[index] != 0)
                        bits[row * bytesPerRow + col / 8] |= (byte) (0x80 >> (col % 8));
                }
            }

            if (isZpl()) {
                StringBuilder hex = new StringBuilder(bits.length * 2);
                for (byte b : bits)
                    hex.append(String.format("%02X", b & 0xFF));
                // The packed bits are sent as uppercase hex, with the byte count written twice and
                // then the bytes per row. For example, 2 bytes per row and 3 rows give ^GFA,6,6,2
                // followed by 12 hex digits.
                write("^FO" + x + "," + y + "^GFA," + bits.length + "," + bits.length + "," + bytesPerRow + "," + hex + "^FS\n");
            } else if (isTspl()) {
                // TSPL prints the 0 bits
                for (int i = 0; i < bits.length; i++)
                    bits[i] = (byte) ~bits[i];
                // TSPL takes the width in bytes rather than points, then the height in rows. The
                // raw inverted bits follow directly in the label bytes.
                write("BITMAP " + x + "," + y + "," + bytesPerRow + "," + image.imageHeight + ",0,");
                label.write(bits, 0, bits.length);
                write("\r\n");
            } else {
                // The row width in bytes and the height are each written as a low byte followed by
                // a high byte.
                byte[] header = {0x1D, 'v', '0', 0, (byte) (bytesPerRow & 0xFF), (byte) (bytesPerRow >> 8),
                        (byte) (image.imageHeight & 0xFF), (byte) (image.imageHeight >> 8)};
                label.write(header, 0, header.length);
                label.write(bits, 0, bits.length);
            }
        }

        /**
         * Feeds one blank label.
         */
        @Override
        public void feedLabel() throws DeviceException {
            checkConnection();
            if (isZpl())
                write("^FO0,0^FS\n");
            else if (isTspl())
                write("FORMFEED\r\n");
            else
                label.write(new byte[]{0x1D, 0x0C}, 0, 2);
        }

        @Override
        public void endLabel() throws DeviceException {
            checkConnection();
            if (isZpl())
                write("^XZ\n");
            else if (isTspl())
                write("PRINT 1,1\r\n");
            else
                label.write(new byte[]{0x1D, 'V', 66, 0}, 0, 4);
            // The whole buffered label goes out in a single send. If the send throws, the buffer
            // is kept until the next startLabel resets it.
            connection.sendByteSequence(label.toByteArray());
            label.reset();
        }

        @Override
        public void close() throws DeviceException {
            // A printer built without a connection has nothing to close.
            if (connection != null)
                connection.close();
        }

        private boolean isZpl() {
            return model.equals(ResourceGetter.LabelsPrinter.ZPL.getName());
        }

        private boolean isTspl() {
            return model.equals(ResourceGetter.LabelsPrinter.TSPL.getName());
        }

        /**
         * Commands are written as US-ASCII, so any character outside ASCII becomes the encoder's
         * replacement byte.
         */
        private void write(String command) {
            byte[] bytes = command.getBytes(StandardCharsets.US_ASCII);
            label.write(bytes, 0, bytes.length);
        }

        private void checkConnection() throws DeviceException {
            if (connection == null)
                throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
        }
    }
}
