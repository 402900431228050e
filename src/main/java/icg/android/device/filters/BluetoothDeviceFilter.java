package icg.android.device.filters;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the devices paired with the terminal. Without a Bluetooth adapter, with it off or without
 * permission, the list is empty.
 */
public class BluetoothDeviceFilter {

    @SuppressWarnings("MissingPermission")
    public static List<BluetoothDeviceEnvelope> getDevicesNamesList() {
        List<BluetoothDeviceEnvelope> result = new ArrayList<>();
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !adapter.isEnabled() || adapter.getBondedDevices() == null)
                return result;

            for (BluetoothDevice device : adapter.getBondedDevices())
                result.add(new BluetoothDeviceEnvelope(device.getName(), device.getAddress()));
        } catch (SecurityException e) {
            // no Bluetooth permission: no devices can be listed
        }
        return result;
    }
}
