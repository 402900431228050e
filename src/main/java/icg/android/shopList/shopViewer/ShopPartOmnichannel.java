/*
 * Shows whether omnichannel sales are allowed, taken from the configuration. It also shows how
 * many address attributes the shop requires, counted on the shop entity.
 */
package icg.android.shopList.shopViewer;

import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.shop.ShopEntity;

/**
 * Omnichannel sales of the shop: whether they are allowed, and the address attributes their
 * customers must give.
 */
public class ShopPartOmnichannel extends ShopConfigPart {

    private final ViewerField allowOmnichannel, requiredAttributes;

    public ShopPartOmnichannel(ShopViewer shopViewer, ShopEntity shopEntity, ShopConfiguration shopConfiguration, int id) {
        super(shopViewer, shopEntity, shopConfiguration, id);
        allowOmnichannel = addCheckRow(91, MsgCloud.getMessage("AllowOmnichannel"));
        requiredAttributes = addValueRow(92, MsgCloud.getMessage("AddressRequiredAttributes"));
        fitHeight();
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.omnichannel;
    }

    @Override
    protected void fillValues(ShopConfiguration configuration) {
        allowOmnichannel.booleanValue = configuration.isOmnichannelAllowed;
        // With no shop the count is 0. A count of 0 leaves the row empty, so 3 attributes show "3"
        // but none show nothing rather than "0".
        int count = getShop() == null ? 0 : getShop().getCurrentRequiredAddressAttributes().size();
        requiredAttributes.value = count == 0 ? "" : String.valueOf(count);
    }
}
