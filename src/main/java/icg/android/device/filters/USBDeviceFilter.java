package icg.android.device.filters;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the attached USB devices of one USB class (7 printers, 3 HID readers, 255 vendor specific
 * ...). A device counts when the device itself or one of its interfaces has that class.
 */
public class USBDeviceFilter {

    public static List<USBDeviceEnvelope> getDevicesNamesList(Context context, int deviceClass) {
        List<USBDeviceEnvelope> result = new ArrayList<>();
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null || manager.getDeviceList() == null)
            return result;

        for (UsbDevice device : manager.getDeviceList().values()) {
            if (hasClass(device, deviceClass))
                result.add(new USBDeviceEnvelope(getName(device), device.getVendorId(), device.getProductId(), device.getDeviceName()));
        }
        return result;
    }

    /**
     * True when an attached device matches one of the vendor id -> product id pairs.
     */
    public static boolean isFingerprintScannerConnected(Context context, Map<Integer, Integer> vendorAndProductIds) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null || manager.getDeviceList() == null)
            return false;

        for (UsbDevice device : manager.getDeviceList().values()) {
            Integer productId = vendorAndProductIds.get(device.getVendorId());
            if (productId != null && productId == device.getProductId())
                return true;
        }
        return false;
    }

    private static boolean hasClass(UsbDevice device, int deviceClass) {
        if (device.getDeviceClass() == deviceClass)
            return true;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == deviceClass)
                return true;
        }
        return false;
    }

    /**
     * The product name the device reports, else its vendor and product ids in hexadecimal.
     */
    private static String getName(UsbDevice device) {
        String name = device.getProductName();
        if (name == null || name.trim().isEmpty())
            name = String.format("USB %04X:%04X", device.getVendorId(), device.getProductId());
        return name.trim();
    }
}
