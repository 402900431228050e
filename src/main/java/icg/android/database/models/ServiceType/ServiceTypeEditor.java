package icg.android.database.models.ServiceType;

import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.document.ServiceType;
import icg.tpv.entities.shop.PosTypeConfiguration;
import icg.tpv.entities.shop.ServiceTypePriceList;

import javax.inject.Inject;

/**
 * The service type being edited, with the price list it sells with: its own one, or else the one
 * the terminal type gives it.
 */
public class ServiceTypeEditor {

    private final IConfiguration configuration;
    private ServiceType serviceType;

    @Inject
    public ServiceTypeEditor(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Null when there is no service type or it has no price list.
     */
    public Integer getPriceListId() {
        if (serviceType == null) return null;
        if (serviceType.priceListId > 0) return serviceType.priceListId;
        PosTypeConfiguration posTypeConfiguration = configuration.getPosTypeConfiguration();
        if (posTypeConfiguration != null) {
            for (ServiceTypePriceList priceList : posTypeConfiguration.priceListByServiceType)
                if (priceList.serviceType == serviceType.serviceTypeId && priceList.priceListId > 0) return priceList.priceListId;
        }
        return null;
    }
}
