package icg.android.device.filters;

/**
 * A paired Bluetooth device: its name (null when it has none) and MAC address.
 */
public class BluetoothDeviceEnvelope {

    public final String name;
    public final String macAddress;

    public BluetoothDeviceEnvelope(String name, String macAddress) {
        this.name = name;
        this.macAddress = macAddress;
    }
}
