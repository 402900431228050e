/*
 * Shows two local network settings. The check row comes from the shop entity's local hub state,
 * not from the configuration. The value row turns the configuration's customer visibility into a
 * translated text through getCustomerVisibilityText.
 */
package icg.android.shopList.shopViewer;

import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopCustomerVisibility;

/**
 * The local network of the shop: whether the sales on hold are shared among its terminals, and
 * which customers its terminals see.
 */
public class ShopPartNetwork extends ShopConfigPart {

    private final ViewerField centralizedSalesOnHold, customerVisibility;

    public ShopPartNetwork(ShopViewer shopViewer, ShopEntity shopEntity, ShopConfiguration shopConfiguration, int id) {
        super(shopViewer, shopEntity, shopConfiguration, id);
        centralizedSalesOnHold = addCheckRow(1, MsgCloud.getMessage("CentralizedSalesOnHold"));
        customerVisibility = addValueRow(2, MsgCloud.getMessage("CustomerVisibility"));
        fitHeight();
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.localnetwork;
    }

    /**
     * Maps the visibility to a message. Null gives an empty string, and Shop and ShopGroup have
     * their own messages. Any other value falls to the CustomersOfAllShops message.
     */
    private static String getCustomerVisibilityText(ShopCustomerVisibility visibility) {
        if (visibility == null)
            return "";
        switch (visibility) {
            case Shop:
                return MsgCloud.getMessage("CustomersOfShop");
            case ShopGroup:
                return MsgCloud.getMessage("CustomersOfShopGroup");
            default:
                return MsgCloud.getMessage("CustomersOfAllShops");
        }
    }

    @Override
    protected void fillValues(ShopConfiguration configuration) {
        // Read from the shop, not from the configuration argument; with no shop the box stays
        // unchecked instead of failing.
        centralizedSalesOnHold.booleanValue = getShop() != null && getShop().isLocalHubActive();
        customerVisibility.value = getCustomerVisibilityText(configuration.customerVisibility);
    }
}
