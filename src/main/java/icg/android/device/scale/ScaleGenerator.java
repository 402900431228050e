package icg.android.device.scale;

import android.content.Context;

import icg.android.device.connections.ScaleUSBConnection;
import icg.android.device.connections.ScaleUSBSerialConnection;
import icg.android.device.connections.SerialPortConnection;
import icg.android.device.connections.TorreyUSBSerialConnection;
import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;
import icg.devices.scale.Scale;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.devices.ScaleDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Builds the scale of a configuration: on its serial port (connection 4) or on USB (connection
 * 3), where a Torrey scale has its own serial bridge, a device with vendor and product ids is
 * opened directly and any other goes through the first USB serial driver found. A scale that
 * cannot be reached, or one without a context for USB, gives null.
 */
public class ScaleGenerator {

    public static Scale getScale(ScaleDevice scaleDevice, Context context) {
        try {
            IConnection connection = generateConnection(scaleDevice, context);
            if (connection == null)
                return null;
            return new Scale(connection, scaleDevice.getModel(), parseSequence(scaleDevice.requestSequence), scaleDevice.connection == 3);
        } catch (DeviceException | IOException | RuntimeException e) {
            return null;
        }
    }

    private static IConnection generateConnection(ScaleDevice scaleDevice, Context context) throws DeviceException, IOException {
        switch (scaleDevice.connection) {
            case 4:
                if (scaleDevice.comPort == null || scaleDevice.comPort.isEmpty())
                    return null;
                return new SerialPortConnection(scaleDevice.comPort, scaleDevice.comBauds, scaleDevice.dataBits,
                        scaleDevice.comParity, scaleDevice.stopBits, scaleDevice.flow);
            case 3:
                if (context == null)
                    return null;
                if (scaleDevice.getModel().equals(ResourceGetter.Scale.TORREY.getName()))
                    return new TorreyUSBSerialConnection(context, scaleDevice);
                if (scaleDevice.vendorId != null && !scaleDevice.vendorId.isEmpty() && !scaleDevice.vendorId.equals("0"))
                    return new ScaleUSBConnection(context, scaleDevice);
                return new ScaleUSBSerialConnection(context, scaleDevice);
            default:
                return null;
        }
    }

    /**
     * Comma separated decimal byte values, as the scale configuration stores them.
     */
    private static byte[] parseSequence(String sequence) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (sequence != null) {
            for (String value : sequence.split(",")) {
                try {
                    bytes.write(Integer.parseInt(value.trim()) & 0xFF);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return bytes.toByteArray();
    }
}
