package icg.android.device.connections.usbserial;

import android.hardware.usb.UsbDevice;

import java.util.List;

/**
 * A USB serial device and its ports.
 */
public interface UsbSerialDriver {

    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
