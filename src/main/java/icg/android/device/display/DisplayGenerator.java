/*
 * Builds the IDisplay for a display configuration. The HioPOS GO model gets its own display class
 * on a USB connection built from that class's vendor and product ids. Every other model becomes a
 * 20-column SimpleDisplay driven by a fixed command map, on a connection chosen by the
 * configuration's connection code. A DeviceException from any of this gives a SimpleDisplay with
 * no connection, marked uninitialized, with the localized error text.
 */
package icg.android.device.display;

import android.content.Context;

import icg.android.device.connections.SerialPortConnection;
import icg.android.device.connections.USBConnection;
import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;
import icg.devices.display.DisplayCodes;
import icg.devices.display.HioPosGODisplay;
import icg.devices.display.IDisplay;
import icg.devices.display.SimpleDisplay;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.devices.DisplayDevice;

import java.util.EnumMap;
import java.util.Map;

/**
 * Builds a customer display. The HioPOS GO display is reached on its own USB serial bridge; the
 * others are 2x20 displays with the ESC/POS display command set, on the configured serial port
 * (connections 4 and 7) or USB device (connection 3). A display that cannot be reached is
 * returned uninitialized with the connection error as its message.
 */
public class DisplayGenerator {

    /**
     * Characters per display line, given to every SimpleDisplay built here.
     */
    private static final int COLUMNS = 20;

    public static IDisplay generateDisplay(DisplayDevice displayDevice, Locale locale, Context context) {
        try {
            // The model name is compared to the HioPOS GO resource name, and any other name takes
            // the generic path.
            if (displayDevice.getModel().equals(ResourceGetter.Display.HioPos_Go.getName())) {
                USBConnection connection = new USBConnection(context, HioPosGODisplay.VENDOR_ID, HioPosGODisplay.PRODUCT_ID);
                // A zero or negative bauds value leaves the connection at the rate USBConnection
                // sets itself.
                if (displayDevice.comBauds > 0)
                    connection.setBaudRate(displayDevice.comBauds);
                return new HioPosGODisplay(connection, locale, displayDevice);
            }

            // The display is marked initialized as soon as its connection is built, without
            // sending anything to the device.
            SimpleDisplay display = new SimpleDisplay(generateConnection(displayDevice, context), getEscPosCodes(), COLUMNS);
            display.setIsInitialized(true);
            return display;
        } catch (DeviceException e) {
            // A DeviceException from either branch ends here, and the display gets a null
            // connection.
            SimpleDisplay display = new SimpleDisplay(null, getEscPosCodes(), COLUMNS);
            display.setIsInitialized(false);
            display.setErrorMessage(MsgCloud.getMessage("ErrorConnectingDisplay"));
            return display;
        }
    }

    private static IConnection generateConnection(DisplayDevice displayDevice, Context context) throws DeviceException {
        // Code 3 uses the configured USB ids. Codes 4 and 7 both open the named serial port. Any
        // other code fails like an unreachable display.
        switch (displayDevice.connection) {
            case 3:
                return new USBConnection(context, displayDevice.getVendorId(), displayDevice.getProductId());
            case 4:
            case 7:
                if (displayDevice.comPort == null || displayDevice.comPort.isEmpty())
                    throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
                // A missing bauds value falls back to 9600.
                return new SerialPortConnection(displayDevice.comPort, displayDevice.comBauds > 0 ? displayDevice.comBauds : 9600);
            default:
                throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
        }
    }

    /**
     * The ESC/POS customer display commands.
     */
    private static Map<DisplayCodes, byte[]> getEscPosCodes() {
        // A new map is built for each display, so one display changing its map leaves the others
        // unchanged.
        Map<DisplayCodes, byte[]> codes = new EnumMap<>(DisplayCodes.class);
        codes.put(DisplayCodes.initDisplay, new byte[]{0x1B, 0x40});
        codes.put(DisplayCodes.moveCursorToColumnUp, new byte[]{0x1F, 0x0A});
        codes.put(DisplayCodes.moveCursorToColumnDown, new byte[]{0x0A});
        codes.put(DisplayCodes.moveCursorToRowRight, new byte[]{0x09});
        codes.put(DisplayCodes.moveCursorToRowLeft, new byte[]{0x08});
        codes.put(DisplayCodes.moveCursorToLeftMost, new byte[]{0x0D});
        codes.put(DisplayCodes.moveCursorToRightMost, new byte[]{0x1F, 0x0D});
        codes.put(DisplayCodes.clearDisplay, new byte[]{0x0C});
        codes.put(DisplayCodes.clearCurrentLine, new byte[]{0x18});
        return codes;
    }
}
