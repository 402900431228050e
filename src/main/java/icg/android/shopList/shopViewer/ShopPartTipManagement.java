/*
 * Shows five tip settings as percentage rows: the bank fee, the shop fee and three tip
 * percentages. It gets no ShopConfiguration in its constructor. Instead, refreshValues fetches one
 * from the inherited configuration and passes it to fillValues.
 */
package icg.android.shopList.shopViewer;

import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.shop.ShopEntity;

/**
 * The tips of the shop: the fees the bank and the shop keep, and the three percentages offered.
 * The values are the ones of the configuration of this terminal's shop.
 */
public class ShopPartTipManagement extends ShopConfigPart {

    private final ViewerField bankFee, shopFee, tip1, tip2, tip3;

    public ShopPartTipManagement(ShopViewer shopViewer, ShopEntity shopEntity, int id) {
        // The ShopConfiguration argument is null here; refreshValues makes up for it by fetching
        // the current one.
        super(shopViewer, shopEntity, null, id);
        bankFee = addValueRow(40, MsgCloud.getMessage("BankFee"));
        shopFee = addValueRow(41, MsgCloud.getMessage("ShopFee"));
        tip1 = addValueRow(42, MsgCloud.getMessage("Percentage"));
        tip2 = addValueRow(43, MsgCloud.getMessage("Percentage"));
        tip3 = addValueRow(44, MsgCloud.getMessage("Percentage"));
        fitHeight();
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.tipsManagement;
    }

    @Override
    protected void refreshValues() {
        // A missing app configuration or a missing shop configuration skips the refill, so the
        // rows keep their earlier values.
        ShopConfiguration current = configuration == null ? null : configuration.getShopConfiguration();
        if (current != null)
            fillValues(current);
    }

    @Override
    protected void fillValues(ShopConfiguration configuration) {
        bankFee.value = percentage(configuration.tipBankFee);
        shopFee.value = percentage(configuration.tipShopFee);
        tip1.value = percentage(configuration.percentageTip1);
        tip2.value = percentage(configuration.percentageTip2);
        tip3.value = percentage(configuration.percentageTip3);
    }
}
