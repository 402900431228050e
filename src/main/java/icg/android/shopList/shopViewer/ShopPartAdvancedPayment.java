/*
 * Shows two advanced-payment settings from the shop configuration as rows: a check for issuing a
 * ticket and a value box with the least percentage of the total. Touching either row reports
 * record type 70 or 71 under the advancedPayment section.
 */
package icg.android.shopList.shopViewer;

import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.shop.ShopEntity;

/**
 * Advanced payments: whether they issue a ticket, and the least percentage of the total they
 * must be.
 */
public class ShopPartAdvancedPayment extends ShopConfigPart {

    private final ViewerField doTicket, minPercentage;

    public ShopPartAdvancedPayment(ShopViewer shopViewer, ShopEntity shopEntity, ShopConfiguration shopConfiguration, int id) {
        super(shopViewer, shopEntity, shopConfiguration, id);
        doTicket = addCheckRow(70, MsgCloud.getMessage("AdvancedPaymentDoTicket"));
        minPercentage = addValueRow(71, MsgCloud.getMessage("MinPercentageAdvancedPayment"));
        // This must come after the rows are added, since getViewHeight counts the visible rows to
        // size the part.
        fitHeight();
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.advancedPayment;
    }

    @Override
    protected void fillValues(ShopConfiguration configuration) {
        doTicket.booleanValue = configuration.advancedPaymentDoTicket;
        // The value has at most two decimals and a trailing " %", so 12.5 shows as "12.5 %" and 30
        // as "30 %".
        minPercentage.value = percentage(configuration.minPercentageAdvancedPayment);
    }
}
