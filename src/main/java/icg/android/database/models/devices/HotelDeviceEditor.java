package icg.android.database.models.devices;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.device.DaoDevice;

import javax.inject.Inject;

/**
 * Edits the device that holds the hotel connection of the terminal.
 */
public class HotelDeviceEditor {

    private final IConfiguration configuration;
    private final DaoDevice daoDevice;

    @Inject
    public HotelDeviceEditor(IConfiguration configuration, DaoDevice daoDevice) {
        this.configuration = configuration;
        this.daoDevice = daoDevice;
    }
}
