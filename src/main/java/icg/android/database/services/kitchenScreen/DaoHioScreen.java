package icg.android.database.services.kitchenScreen;

import icg.android.database.services.DaoBase;
import icg.android.database.services.device.DaoDevice;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.KitchenScreenDevice;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Reads the kitchen display devices of the shop (HioScreen).
 */
public class DaoHioScreen extends DaoBase {

    private final DaoDevice daoDevice = new DaoDevice();

    @Inject
    public DaoHioScreen() {
    }

    /**
     * The shop's kitchen displays; 0 when they cannot be counted.
     */
    public int getHioScreenDevicesCount() {
        try {
            Number count = getConnection().getNumber("SELECT COUNT(*) FROM HioScreen", 0).go();
            return count == null ? 0 : count.intValue();
        } catch (ConnectionException e) {
            return 0;
        }
    }

    /**
     * True when the shop has at least one kitchen display; false when they cannot be counted.
     */
    public boolean isAndroidHioScreenConfigured() {
        return getHioScreenDevicesCount() > 0;
    }

    /**
     * The kitchen screens (devices of type 9) that are on line and have an address, those sharing
     * an address merged into one that shows each of their situations. Empty when they cannot be
     * read.
     */
    public List<KitchenScreenDevice> getKitchenScreens() {
        List<KitchenScreenDevice> screens = new ArrayList<>();
        try {
            for (Device device : daoDevice.getKitchenScreens()) {
                device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(device.deviceId));
                KitchenScreenDevice screen = DeviceFactory.loadKitchenScreenFromDevice(device);
                if (screen.isOffLine || screen.getIpAddress().trim().isEmpty()
                        || screen.situation < 1 || screen.situation > KitchenScreenDevice.MAX_SITUATIONS)
                    continue;
                KitchenScreenDevice target = screen;
                for (KitchenScreenDevice existing : screens) {
                    if (existing.getIpAddress().equalsIgnoreCase(screen.getIpAddress())) {
                        target = existing;
                        break;
                    }
                }
                target.getSituations()[screen.situation - 1] = true;
                target.getSituationNames()[screen.situation - 1] = screen.getDeviceName();
                if (target == screen)
                    screens.add(screen);
            }
        } catch (Exception e) {
            screens.clear();
        }
        return screens;
    }
}
