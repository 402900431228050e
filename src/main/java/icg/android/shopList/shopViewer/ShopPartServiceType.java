/*
 * Shows four service type settings of the shop configuration. Three check rows hold delivery, pick
 * up and address geolocation, and one value row holds vehicle geolocation. fillValues sets all
 * four from the ShopConfiguration each time it runs.
 */
package icg.android.shopList.shopViewer;

import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.shop.ShopEntity;

/**
 * The service types of the shop: delivery and pick up, how often the vehicles are located and
 * whether the delivery addresses are geolocated.
 */
public class ShopPartServiceType extends ShopConfigPart {

    private final ViewerField delivery, pickUp, vehicleGeolocation, addressGeolocation;

    public ShopPartServiceType(ShopViewer shopViewer, ShopEntity shopEntity, ShopConfiguration shopConfiguration, int id) {
        super(shopViewer, shopEntity, shopConfiguration, id);
        delivery = addCheckRow(50, MsgCloud.getMessage("Delivery"));
        pickUp = addCheckRow(51, MsgCloud.getMessage("PickUp"));
        vehicleGeolocation = addValueRow(52, MsgCloud.getMessage("VehicleGeolocation"));
        addressGeolocation = addCheckRow(87, MsgCloud.getMessage("AddressGeolocation"));
        fitHeight();
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.serviceType;
    }

    @Override
    protected void fillValues(ShopConfiguration configuration) {
        delivery.booleanValue = configuration.allowDelivery;
        pickUp.booleanValue = configuration.allowPickUp;
        // Only a positive vehicleGeolocation is printed, so 30 shows "30", while 0 or a negative
        // number leaves the row empty.
        vehicleGeolocation.value = configuration.vehicleGeolocation > 0 ? String.valueOf(configuration.vehicleGeolocation) : "";
        addressGeolocation.booleanValue = configuration.allowAddressGeolocation;
    }
}
