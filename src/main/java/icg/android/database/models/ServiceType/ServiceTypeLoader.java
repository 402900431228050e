package icg.android.database.models.ServiceType;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.DaoServiceType;
import icg.tpv.entities.shop.PosTypeConfiguration;
import icg.tpv.entities.serviceType.ServiceTypeRecord;
import icg.tpv.entities.shop.ServiceTypePriceList;

/**
 * Reads the service types (table, take away, delivery...) with their name in a language and the
 * price list the terminal type sells them with.
 */
public class ServiceTypeLoader {

    private final IConfiguration configuration;
    private final DaoServiceType daoServiceType;

    public ServiceTypeLoader(IConfiguration configuration, DaoServiceType daoServiceType) {
        this.configuration = configuration;
        this.daoServiceType = daoServiceType;
    }

    /**
     * The service type with its name in the language (its own name when not translated, empty
     * when the type is not known) and its price list.
     */
    public ServiceTypeRecord getServiceType(int serviceTypeId, int languageId) {
        ServiceTypeRecord serviceType = new ServiceTypeRecord();
        serviceType.serviceTypeId = serviceTypeId;
        serviceType.languageId = languageId;
        try {
            String name = daoServiceType.getServiceTypeName(serviceTypeId, languageId);
            serviceType.name = name == null ? "" : name;
        } catch (Exception e) {
            serviceType.name = "";
        }
        ServiceTypePriceList priceList = findPriceList(serviceTypeId);
        if (priceList != null) {
            serviceType.priceListId = priceList.priceListId;
            serviceType.priceListName = priceList.priceListName;
        }
        return serviceType;
    }

    /**
     * 0 when the terminal type gives the service type no price list.
     */
    public int getServiceTypeDefaultPriceListId(int serviceTypeId) {
        ServiceTypePriceList priceList = findPriceList(serviceTypeId);
        return priceList == null ? 0 : priceList.priceListId;
    }

    private ServiceTypePriceList findPriceList(int serviceTypeId) {
        PosTypeConfiguration posTypeConfiguration = configuration.getPosTypeConfiguration();
        if (posTypeConfiguration == null) return null;
        for (ServiceTypePriceList priceList : posTypeConfiguration.priceListByServiceType)
            if (priceList.serviceType == serviceTypeId && priceList.priceListId > 0) return priceList;
        return null;
    }
}
