package icg.android.maps;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.maps.googleMaps.GoogleMapsService;

/**
 * The maps provider of the delivery screens. The order, route and area maps are drawn with Google
 * Maps, the provider these screens have; the shop's map type only chooses the page of the address
 * check (AddressValidatorDialog).
 */
public class MapsService {

    private final IMapsService service;

    public MapsService(IConfiguration configuration, ServiceTypeManager serviceTypeManager) {
        this.service = new GoogleMapsService(configuration, serviceTypeManager);
    }

    public IMapsService getService() {
        return service;
    }
}
