package icg.android.device.ledDisplay;

import icg.android.device.connections.SerialPortConnection;
import icg.devices.connections.DeviceException;
import icg.devices.ledDisplay.LedDisplay;
import icg.tpv.entities.devices.LedDisplayDevice;

/**
 * Opens the LED light of a configuration on its serial port; one that cannot be opened gives null.
 */
public class LedDisplayGenerator {

    public static LedDisplay getLedDisplay(LedDisplayDevice device) {
        if (device.comPort == null || device.comPort.isEmpty())
            return null;
        try {
            return new LedDisplay(new SerialPortConnection(device.comPort, device.comBauds > 0 ? device.comBauds : 9600,
                    device.dataBits, device.comParity, device.stopBits, device.flow));
        } catch (DeviceException e) {
            return null;
        }
    }
}
