package icg.android.shopList.shopViewer;

import android.content.Context;

import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopConfiguration;

/**
 * The cash counts of the shop: the Z report sent by email (and the address), the warning on
 * discrepancies (and the amount over which it shows), the automatic Z after the rupture time,
 * mandatory observations and the deposit of the cash count (mandatory, and its default amount).
 * In Sweden the Z is never made automatically, so that row is left out; the lite mode shows only
 * the email of the Z.
 */
public class ShopPartCashCount extends ShopPart {

    private final boolean isSweden;
    private final boolean isLiteMode;
    private Shop shop;
    private ShopConfiguration shopConfiguration;

    private final ViewerField sendZByEmail, zEmail, discrepancyWarning, discrepancyAmount, zAutoAfterRupture,
            mandatoryObservations, depositIsMandatory, defaultDeposit;

    public ShopPartCashCount(Context context, boolean isSweden, boolean isLiteMode) {
        super(context);
        this.isSweden = isSweden;
        this.isLiteMode = isLiteMode;
        sendZByEmail = addCheckRow(30, MsgCloud.getMessage("SendEMailZReport"));
        zEmail = addValueRow(31, MsgCloud.getMessage("ZEmail"));
        discrepancyWarning = addCheckRow(32, MsgCloud.getMessage("DiscrepancyWarning"));
        discrepancyAmount = addValueRow(33, MsgCloud.getMessage("DiscrepancyAmount"));
        zAutoAfterRupture = addCheckRow(34, MsgCloud.getMessage("ZAutoAfterRupture"));
        mandatoryObservations = addCheckRow(35, MsgCloud.getMessage("MandatoryObservations"));
        depositIsMandatory = addCheckRow(36, MsgCloud.getMessage("DepositIsMandatory"));
        defaultDeposit = addValueRow(37, MsgCloud.getMessage("DefaultDeposit"));
    }

    public void setDataContext(Shop shop, ShopConfiguration shopConfiguration) {
        this.shop = shop;
        this.shopConfiguration = shopConfiguration;
        invalidate();
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.cashcount;
    }

    @Override
    protected boolean isVisible(ViewerField field) {
        if (isLiteMode)
            return field == sendZByEmail || field == zEmail;
        return field != zAutoAfterRupture || !isSweden;
    }

    @Override
    protected void refreshValues() {
        if (shop != null) {
            sendZByEmail.booleanValue = shop.sendZbyEmail;
            zEmail.value = text(shop.getZEmail());
        }
        if (shopConfiguration != null) {
            discrepancyWarning.booleanValue = shopConfiguration.zDiscrepancyWarning;
            discrepancyAmount.value = amount(shopConfiguration.zDiscrepancyAmount);
            zAutoAfterRupture.booleanValue = shopConfiguration.zAutoAfterRuptureTime;
            mandatoryObservations.booleanValue = shopConfiguration.zMandatoryObservations;
            depositIsMandatory.booleanValue = shopConfiguration.depositIsMandatory;
            defaultDeposit.value = amount(shopConfiguration.depositDefaultAmount);
        }
    }
}
