package icg.tpv.entities.shop;

/**
 * The price list a terminal type sells a service type with.
 */
public class ServiceTypePriceList {

    public final int serviceType;
    public final int priceListId;
    public final String priceListName;

    public ServiceTypePriceList(int serviceType, int priceListId, String priceListName) {
        this.serviceType = serviceType;
        this.priceListId = priceListId;
        this.priceListName = priceListName;
    }
}
