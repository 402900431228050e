/*
 * Shows one row, the correction margin of the shop configuration, formatted by percentage() when
 * fillValues runs. No shop entity is passed to the parent, so this part reads only the
 * ShopConfiguration.
 */
package icg.android.shopList.shopViewer;

import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.ShopConfiguration;

/**
 * Billing by time: the margin the billed time is corrected with.
 */
public class ShopPartTimeBilling extends ShopConfigPart {

    private final ViewerField correctionMargin;

    public ShopPartTimeBilling(ShopViewer shopViewer, ShopConfiguration shopConfiguration, int id) {
        super(shopViewer, null, shopConfiguration, id);
        correctionMargin = addValueRow(88, MsgCloud.getMessage("CorrectionMargin"));
        fitHeight();
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.timeBilling;
    }

    @Override
    protected void fillValues(ShopConfiguration configuration) {
        correctionMargin.value = percentage(configuration.correctionMargin);
    }
}
