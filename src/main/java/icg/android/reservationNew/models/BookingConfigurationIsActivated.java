package icg.android.reservationNew.models;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.portalRest.PortalRestService;
import icg.android.database.services.strings.StringsController;
import icg.tpv.entities.bookingPortalRestWS.BookingConfiguration;

import javax.inject.Inject;

/**
 * Makes sure the shop's booking configuration (its shifts and conditions) is at hand before the
 * reservation screen works with it: when the configuration lacks it, it is asked from the booking
 * portal and kept.
 */
public class BookingConfigurationIsActivated {

    private final IConfiguration configuration;
    private final PortalRestService portalRestService;

    @Inject
    public BookingConfigurationIsActivated(IConfiguration configuration) {
        this.configuration = configuration;
        this.portalRestService = new PortalRestService(configuration.getLocalConfiguration());
    }

    /** Blocking: call it off the UI thread. True when the configuration is at hand. */
    public boolean startBookingConfiguration() {
        if (configuration.getBookingConfiguration() != null)
            return true;
        BookingConfiguration bookingConfiguration = portalRestService.loadBookingConfigurationSync(StringsController.getString("portalRestEncodingKey"));
        if (bookingConfiguration == null)
            return false;
        configuration.setBookingConfiguration(bookingConfiguration);
        return true;
    }
}
