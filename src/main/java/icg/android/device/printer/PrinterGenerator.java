/*
 * Turns a printer configuration into a PrinterManager. generateConnection picks a connection from
 * the connection code and model. Star and Epson network printers and Epson USB printers get their
 * own connection classes. Other USB printers wait for the user's permission. generateIPrinter then
 * picks the printer class from the model. Only a DeviceException gives the uninitialized manager
 * with the error message.
 */
package icg.android.device.printer;

import android.content.Context;

import icg.android.device.connections.BluetoothConnection;
import icg.android.device.connections.EPSONTcpIpConnection;
import icg.android.device.connections.EPSONUsbConnection;
import icg.android.device.connections.STARTcpIpConnection;
import icg.android.device.connections.SerialPortConnection;
import icg.android.device.connections.USBConnection;
import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;
import icg.devices.connections.TcpIpConnection;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.printers.AlpsT1PrinterImpl;
import icg.devices.printersabstractionlayer.printers.ESCPOSPrinterImpl;
import icg.devices.printersabstractionlayer.printers.IPrinter;
import icg.devices.printersabstractionlayer.printers.JePowerPrinterImpl;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.devices.PrinterDevice;

/**
 * Builds the PrinterManager of a printer configuration: the connection its connection code names
 * (1 network, 2 Bluetooth, 3 USB, 4 and 10 serial port) and the printer that speaks over it.
 * No configuration, or one without a model, gives null. A printer that cannot be reached gives an
 * uninitialized PrinterManager whose errorMessage says so.
 */
public class PrinterGenerator {

    /**
     * The longest wait for the USB permission answer, in milliseconds.
     */
    private static final int USB_PERMISSION_WAIT = 10000;

    public static PrinterManager generatePrinter(PrinterDevice printerDevice, Locale locale, Context context) {
        if (printerDevice == null || printerDevice.getModel().isEmpty())
            return null;

        // A configuration without a column count prints 42 columns.
        int numCols = printerDevice.numCols > 0 ? printerDevice.numCols : 42;
        try {
            IConnection connection = generateConnection(printerDevice, context);
            // The connection is built before the printer class, so a connection failure skips
            // building the printer entirely.
            PrinterManager printerManager = new PrinterManager(numCols, generateIPrinter(printerDevice.getModel(), connection, locale));
            printerManager.setModel(printerDevice.getModel());
            return printerManager;
        } catch (DeviceException e) {
            // This manager is built with no printer at all, only its column count, model and error
            // message.
            PrinterManager printerManager = new PrinterManager(numCols);
            printerManager.setModel(printerDevice.getModel());
            printerManager.errorMessage = MsgCloud.getMessage("ErrorConnectingPrinter");
            return printerManager;
        }
    }

    /**
     * Only the JePower and ALPS T1 model names get their own printer classes. Every other model,
     * including ones this code does not list, is driven as ESC/POS.
     */
    static IPrinter generateIPrinter(String model, IConnection connection, Locale locale) {
        if (model.equals(ResourceGetter.Printer.JePower.getName()))
            return new JePowerPrinterImpl(connection, locale);
        if (model.equals(ResourceGetter.Printer.ALPS_T1.getName()))
            return new AlpsT1PrinterImpl(connection, locale);
        return new ESCPOSPrinterImpl(connection, locale);
    }

    private static IConnection generateConnection(PrinterDevice printerDevice, Context context) throws DeviceException {
        String model = printerDevice.getModel();
        switch (printerDevice.connection) {
            case 1:
                // The Star check comes first. Star and Epson network printers use connection
                // classes that take the context and ignore the configured port, while other
                // network printers use the plain TCP connection on ipPort.
                if (printerDevice.isStarPrinter())
                    return new STARTcpIpConnection(context, printerDevice.getIpAddress(), model);
                if (model.equals(ResourceGetter.Printer.EPSON_PRINTER.getName()))
                    return new EPSONTcpIpConnection(context, printerDevice.getIpAddress());
                return new TcpIpConnection(printerDevice.getIpAddress(), printerDevice.ipPort);
            case 2:
                return new BluetoothConnection(printerDevice.getMacAddress());
            case 3:
                // Epson USB printers take the raw id strings. Every other USB printer has its ids
                // parsed, so an unreadable id becomes 0.
                if (model.equals(ResourceGetter.Printer.EPSON_PRINTER.getName()))
                    return new EPSONUsbConnection(context, printerDevice.vendorId, printerDevice.productId);
                return waitForPermission(new USBConnection(context, parseId(printerDevice.vendorId), parseId(printerDevice.productId)));
            case 4:
            case 10:
                if (printerDevice.comPort == null || printerDevice.comPort.isEmpty())
                    throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
                // The bauds value is passed on unchanged, with no default here.
                return new SerialPortConnection(printerDevice.comPort, printerDevice.comBauds);
            default:
                throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
        }
    }

    /**
     * A USB printer the user has not allowed yet asks for permission; the answer is waited for a
     * while, and a refusal or no answer is a failed connection.
     */
    private static USBConnection waitForPermission(USBConnection connection) throws DeviceException {
        // The loop polls every 100 ms, so it checks about 100 times before the 10000 ms limit runs
        // out.
        long end = System.currentTimeMillis() + USB_PERMISSION_WAIT;
        // The loop stops as soon as permission is granted, the user answers either way, or the
        // time runs out.
        while (!connection.hasPermission() && connection.getUserResponse() == USBConnection.UserResponse.NO_RESPONSE
                && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // The interrupt flag is restored for the caller, and the wait ends early. The
                // permission is still checked once more below.
                Thread.currentThread().interrupt();
                break;
            }
        }
        // Only the permission itself counts here. A refusal, no answer and an interrupted wait all
        // fail the same way.
        if (!connection.hasPermission())
            throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
        return connection;
    }

    /**
     * Same rule as the label printer's ids: null or non-numeric gives 0, and surrounding spaces
     * are trimmed.
     */
    private static int parseId(String id) {
        try {
            return Integer.parseInt(id.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
