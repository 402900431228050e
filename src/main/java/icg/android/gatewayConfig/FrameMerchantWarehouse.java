/*
 * Builds the gateway form for merchant credentials plus tip and signature options. Merchant name,
 * site ID and key are shown read-only, the CED IP is editable, and the tip and signature rows sit
 * below them. setGateway copies the device's commerce name, commerce code, source key and IP into
 * combos 521, 515, 518 and 507. It then decodes the tip and signature codes into localized text
 * and toggles the percentage row. comboClick sends clicks to the GatewayConfigActivity given by
 * setActivity, which must be set before any click.
 */
package icg.android.gatewayConfig;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.GatewayDevice;

public class FrameMerchantWarehouse extends RelativeLayoutForm{

    private GatewayConfigActivity activity;

    /**
     * Credential captions are fixed English strings, while the tip and signature captions come
     * from MsgCloud.
     */
    private final String MERCHANT_NAME = "Merchant name";
    private final String MERCHANT_SITE_ID = "Merchant site ID";
    private final String MERCHANT_KEY = "Merchant key";
    private final String CED_IP = "CED IP";

    //Labels
    private final int PERC1_LABEL = 302;
    /**
     * Ids for the percentage labels, so setGateway can hide them along with combos 511-513; the
     * other labels use id 0.
     */
    private final int PERC2_LABEL = 303;
    private final int PERC3_LABEL = 304;

    public FrameMerchantWarehouse(Context context, AttributeSet attrs){
        super(context, attrs);

        addLabel(0, 40, 10, MERCHANT_NAME, 300, FontType.SEGOE_CONDENSED, 21, -6710887);
            FormComboBox merchantName = addComboBox(521, 40, 40, 250);
            // Disabled: the merchant fields only display values copied from the device, and
            // comboClick has no case for 521, 515 or 518.
            merchantName.setEnabled(false);
            merchantName.setImage(null);

        addLabel(0, 40, 90, MERCHANT_SITE_ID, 300, FontType.SEGOE_CONDENSED, 21, -6710887);
            FormComboBox merchantSiteId = addComboBox(515, 40, 120, 250);
            merchantSiteId.setEnabled(false);
            merchantSiteId.setImage(null);

        addLabel(0, 40, 170, MERCHANT_KEY, 300, FontType.SEGOE_CONDENSED, 21, -6710887);
            FormComboBox merchantKey = addComboBox(518, 40, 200, 250);
            merchantKey.setEnabled(false);
            merchantKey.setImage(null);

        addLabel(0, 40, 250, CED_IP, 300, FontType.SEGOE_CONDENSED, 21, -6710887);
            FormComboBox cedIp = addComboBox(507, 40, 280, 250);
            // The only credential field left enabled; a click on 507 opens the text keyboard with
            // that id.
            cedIp.setEnabled(true);
            cedIp.setImage(null);

        // Credential rows step by 80 (labels at y 10, 90, 170 and 250, combos 30 lower), so the
        // tip row follows at label y 330 / combo 360 and the signature row at 410 / 440.
        addLabel(0, 40, 330, MsgCloud.getMessage("TipInput"), 300, FontType.SEGOE_CONDENSED, 21, -6710887);
            addComboBox(510, 40, 360, 250).setImage(null); //TipInput

        addLabel(PERC1_LABEL, 300, 330, MsgCloud.getMessage("Percentage") + " 1", 300, FontType.SEGOE_CONDENSED, 21, -6710887);
            FormComboBox tipPercentage1 = addComboBox(511, 300, 360, 140);
            tipPercentage1.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
            tipPercentage1.setImage(null);

        addLabel(PERC2_LABEL, 440, 330, MsgCloud.getMessage("Percentage") + " 2", 300, FontType.SEGOE_CONDENSED, 21, -6710887);
            FormComboBox tipPercentage2 = addComboBox(512, 440, 360, 140);
            tipPercentage2.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
            tipPercentage2.setImage(null);

        addLabel(PERC3_LABEL, 580, 330, MsgCloud.getMessage("Percentage") + " 3", 300, FontType.SEGOE_CONDENSED, 21, -6710887);
            FormComboBox tipPercentage3 = addComboBox(513, 580, 360, 140);
            tipPercentage3.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
            tipPercentage3.setImage(null);

        addLabel(0, 40, 410, MsgCloud.getMessage("Signature"), 300, FontType.SEGOE_CONDENSED, 21, -6710887);
            addComboBox(514, 40, 440, 250).setImage(null); //Signature
    }

    public void setActivity(GatewayConfigActivity activity){
        this.activity = activity;
    }

    public void setGateway(GatewayDevice gatewayDevice){
        // A null device changes nothing.
        if(gatewayDevice != null) {
            setComboBoxValue(521, gatewayDevice.getCommerceName());
            // getCommerceCode fills the field captioned Merchant site ID, and getSourceKey fills
            // the one captioned Merchant key.
            setComboBoxValue(515, gatewayDevice.getCommerceCode());
            setComboBoxValue(518, gatewayDevice.getSourceKey());
            setComboBoxValue(507, gatewayDevice.getIp());

            // Codes 0-2 become Never, BeforeCollect and AfterCollect; any other code leaves combo
            // 510 unchanged.
            switch (gatewayDevice.getTipInput()) { //TipInput
                case 0:
                    setComboBoxValue(510, MsgCloud.getMessage("Never"));
                    break;
                case 1:
                    setComboBoxValue(510, MsgCloud.getMessage("BeforeCollect"));
                    break;
                case 2:
                    setComboBoxValue(510, MsgCloud.getMessage("AfterCollect"));
                    break;
            }

            // Any nonzero code, including one the switch above did not handle, shows the three
            // percentage labels and combos; 0 hides all six.
            boolean areTipsVisible = gatewayDevice.getTipInput() != 0;
            setControlVisibility(PERC1_LABEL, areTipsVisible);
            setControlVisibility(PERC2_LABEL, areTipsVisible);
            setControlVisibility(PERC3_LABEL, areTipsVisible);

            setControlVisibility(511, areTipsVisible);
            setControlVisibility(512, areTipsVisible);
            setControlVisibility(513, areTipsVisible);

            // Each percentage is shown as the getter's value followed by a percent sign, even
            // while it is hidden.
            setComboBoxValue(511, gatewayDevice.getTipPercentage1() + "%");
            setComboBoxValue(512, gatewayDevice.getTipPercentage2() + "%");
            setComboBoxValue(513, gatewayDevice.getTipPercentage3() + "%");

            // Signature codes 0 and 1 map to PrintedReceipt and Screen; other codes leave combo
            // 514 untouched.
            switch (gatewayDevice.getSignatureInput()) { //Signature
                case 0:
                    setComboBoxValue(514, MsgCloud.getMessage("PrintedReceipt"));
                    break;
                case 1:
                    setComboBoxValue(514, MsgCloud.getMessage("Screen"));
                    break;
            }
        }
    }

    @Override
    protected void comboClick(int id, int textId) {

        // Same routing as the other gateway frames, but with no environment case. Id 507 (CED IP)
        // opens the text keyboard, and 511-513 share the numeric keyboard with their id passed
        // through.
        switch(id) {
            case 510://tip input
                activity.showTipOptionsPopup();
                break;
            case 511://tip percentage 1
            case 512://tip percentage 2
            case 513://tip percentage 3
                activity.showNumericKeyboard(id);
                break;
            case 514://signature
                activity.showSignatureOptionsPopup();
                break;
            case 507:
                activity.showKeyboard(id);
                break;
            default:
                break;
        }
    }
}
