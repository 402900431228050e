/*
 * Lists the attached USB devices that the CDC ACM serial driver accepts, wrapping each one in a
 * new driver. A null manager or device list gives an empty list, and each call builds a fresh
 * list.
 */
package icg.android.device.connections.usbserial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the attached USB serial devices the program has a driver for.
 */
public class UsbSerialProber {

    private static final UsbSerialProber DEFAULT_PROBER = new UsbSerialProber();

    public static UsbSerialProber getDefaultProber() {
        return DEFAULT_PROBER;
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager manager) {
        List<UsbSerialDriver> drivers = new ArrayList<>();
        if (manager == null || manager.getDeviceList() == null)
            return drivers;
        // Every attached device is offered to CdcAcmSerialDriver.probe, and it is the only driver
        // tried. A device it rejects is left out of the list.
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (CdcAcmSerialDriver.probe(device))
                drivers.add(new CdcAcmSerialDriver(device));
        }
        return drivers;
    }
}
