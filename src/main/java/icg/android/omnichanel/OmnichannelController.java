package icg.android.omnichanel;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.shop.ShopListLoader;
import icg.android.database.models.zone.ZoneLoader;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.OmnichannelData;
import icg.tpv.entities.zone.Zone;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The delivery of an omnichannel product to a customer: the customer's addresses, the address
 * chosen, and its delivery zone (the zone's minimum amounts and delivery product go with the
 * order). An address that carries no zone takes the shop's zones that contain its point on the map.
 */
public class OmnichannelController {

    private final IConfiguration configuration;
    private final CustomerLoader customerLoader;
    private final ZoneLoader zoneLoader;
    private Customer customer;
    private Address selectedAddress;
    private Zone selectedZone;

    @Inject
    public OmnichannelController(IConfiguration configuration, CustomerLoader customerLoader, ShopListLoader shopListLoader) {
        this.configuration = configuration;
        this.customerLoader = customerLoader;
        this.zoneLoader = new ZoneLoader(configuration);
    }

    /** Blocking: call it off the UI thread. Null when the customer is not found. */
    public Customer loadCustomer(int customerId) {
        customer = customerLoader.loadCustomerSynch(customerId);
        return customer;
    }

    public Customer getCustomer() {
        return customer;
    }

    public List<Address> getAddresses() {
        return customer == null ? new ArrayList<>() : customer.getAddresses();
    }

    public void setSelectedAddress(Address address) {
        selectedAddress = address;
        selectedZone = null;
    }

    public Address getSelectedAddress() {
        return selectedAddress;
    }

    public void setSelectedZone(Zone zone) {
        selectedZone = zone;
    }

    public Zone getSelectedZone() {
        return selectedZone;
    }

    /**
     * The zones of the address chosen: its own, or the shop's zones that contain its point.
     * Blocking when the shop's zones are read: call it off the UI thread.
     */
    public List<Zone> getZonesOfSelectedAddress() {
        List<Zone> zones = new ArrayList<>();
        if (selectedAddress == null)
            return zones;
        if (!selectedAddress.getZones().isEmpty())
            return selectedAddress.getZones();
        if (selectedAddress.latitude == 0 && selectedAddress.longitude == 0)
            return zones;
        try {
            for (Zone zone : zoneLoader.loadZones(configuration.getShop().shopId))
                if (zone.pointInsideArea(selectedAddress.latitude, selectedAddress.longitude))
                    zones.add(zone);
        } catch (Exception e) {
            zones.clear();
        }
        return zones;
    }

    /** What the sale keeps of the delivery chosen. */
    public OmnichannelData getOmnichannelData(int serviceTypeId, int warehouseId) {
        OmnichannelData data = new OmnichannelData();
        data.serviceTypeId = serviceTypeId;
        data.warehouseId = warehouseId;
        if (selectedAddress != null)
            data.deliveryAddressId = selectedAddress.addressId;
        if (selectedZone != null) {
            data.minOrderAmount = selectedZone.minOrderAmount;
            data.minOrderAmountFreeDelivery = selectedZone.minOrderAmountFreeDelivery;
            data.zoneProductId = selectedZone.productId;
            data.zoneProductSizeId = selectedZone.productSizeId;
        }
        return data;
    }
}
