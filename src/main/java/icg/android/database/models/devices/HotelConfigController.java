package icg.android.database.models.devices;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * The hotel connection of the terminal, saved as a device through the HotelDeviceEditor.
 */
public class HotelConfigController {

    private final IConfiguration configuration;
    private final HotelDeviceEditor hotelDeviceEditor;

    @Inject
    public HotelConfigController(IConfiguration configuration, HotelDeviceEditor hotelDeviceEditor) {
        this.configuration = configuration;
        this.hotelDeviceEditor = hotelDeviceEditor;
    }
}
