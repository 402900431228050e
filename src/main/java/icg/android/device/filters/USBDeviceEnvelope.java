package icg.android.device.filters;

/**
 * An attached USB device as the hardware screens list it: a readable name, its ids and the
 * device's file name under /dev/bus/usb.
 */
public class USBDeviceEnvelope {

    public final String name;
    public final int vendorId;
    public final int productId;
    public final String usbFileDescriptor;

    public USBDeviceEnvelope(String name, int vendorId, int productId, String usbFileDescriptor) {
        this.name = name;
        this.vendorId = vendorId;
        this.productId = productId;
        this.usbFileDescriptor = usbFileDescriptor;
    }
}
