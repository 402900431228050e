/*
 * Builds a settings form of labelled combo boxes for tip input, three tip percentages, signature
 * input and environment, fills them from a GatewayDevice, and passes combo clicks to the owning
 * GatewayConfigActivity. The constructor places each control under a numeric id. setGateway writes
 * display text into those ids and shows or hides the percentage row. comboClick routes by the same
 * ids to the activity's popups and keyboards. setActivity has to be called before any combo is
 * clicked, because comboClick uses the activity field without a null check.
 */
package icg.android.gatewayConfig;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.GatewayDevice;

public class FrameExternalPaymentApp extends RelativeLayoutForm{

    /**
     * Owner that opens the pickers; it stays null until setActivity runs.
     */
    private GatewayConfigActivity activity;

    //Labels
    private final int PERC1_LABEL = 302;
    /**
     * The three percentage labels get their own ids, unlike the other labels, which are added with
     * id 0, so setGateway can hide them together with combos 511-513.
     */
    private final int PERC2_LABEL = 303;
    private final int PERC3_LABEL = 304;

    public FrameExternalPaymentApp(Context context, AttributeSet attrs){
        super(context, attrs);

        addLabel(0, 40, 10, MsgCloud.getMessage("TipInput"), 300, FontType.SEGOE_CONDENSED, 21, -6710887);
            // Tip input combo 510 gets its text from setGateway, and a click on it opens the tip
            // options popup.
            addComboBox(510, 40, 40, 250).setImage(null); //TipInput

        addLabel(PERC1_LABEL, 300, 10, MsgCloud.getMessage("Percentage") + " 1", 300, FontType.SEGOE_CONDENSED, 21, -6710887);
            // Percentage combos are 140 wide and placed at x 300, 440 and 580, so the three sit
            // side by side; their text is aligned to the opposite edge.
            FormComboBox tipPercentage1 = addComboBox(511, 300, 40, 140);
            tipPercentage1.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
            tipPercentage1.setImage(null);

        addLabel(PERC2_LABEL, 440, 10, MsgCloud.getMessage("Percentage") + " 2", 300, FontType.SEGOE_CONDENSED, 21, -6710887);
            FormComboBox tipPercentage2 = addComboBox(512, 440, 40, 140);
            tipPercentage2.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
            tipPercentage2.setImage(null);

        addLabel(PERC3_LABEL, 580, 10, MsgCloud.getMessage("Percentage") + " 3", 300, FontType.SEGOE_CONDENSED, 21, -6710887);
            FormComboBox tipPercentage3 = addComboBox(513, 580, 40, 140);
            tipPercentage3.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
            tipPercentage3.setImage(null);

        addLabel(0, 40, 90, MsgCloud.getMessage("Signature"), 300, FontType.SEGOE_CONDENSED, 21, -6710887);
            addComboBox(514, 40, 120, 250).setImage(null); //Signature

        //Environment
        addLabel(0, 40, 170, MsgCloud.getMessage("Environment"), 300, FontType.SEGOE_CONDENSED, 21, -6710887);
            addComboBox(516, 40, 200, 250).setImage(null);
    }

    public void setActivity(GatewayConfigActivity activity){
        this.activity = activity;
    }

    public void setGateway(GatewayDevice gatewayDevice){
        // A null device leaves every control as it was.
        if(gatewayDevice != null) {
            setComboBoxValue(500, gatewayDevice.getName()); //Name

            // Codes 0, 1 and 2 map to the localized Never, BeforeCollect and AfterCollect text;
            // any other code leaves combo 510 unchanged, yet it still counts as tips on below.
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

            // Visibility follows the raw code, not the text above: for code 2 the "AfterCollect"
            // text is set and all three percentage labels and combos appear, while for 0 all six
            // are hidden.
            boolean areTipsVisible = gatewayDevice.getTipInput() != 0;
            setControlVisibility(PERC1_LABEL, areTipsVisible);
            setControlVisibility(PERC2_LABEL, areTipsVisible);
            setControlVisibility(PERC3_LABEL, areTipsVisible);

            setControlVisibility(511, areTipsVisible);
            setControlVisibility(512, areTipsVisible);
            setControlVisibility(513, areTipsVisible);

            // Percentages are written whether or not they are visible, so the combos always hold
            // the device's values.
            setComboBoxValue(511, gatewayDevice.getTipPercentage1() + "%");
            setComboBoxValue(512, gatewayDevice.getTipPercentage2() + "%");
            setComboBoxValue(513, gatewayDevice.getTipPercentage3() + "%");

            // Signature codes 0 and 1 map to PrintedReceipt and Screen; other codes leave combo
            // 514 as it was.
            switch (gatewayDevice.getSignatureInput()) { //Signature
                case 0:
                    setComboBoxValue(514, MsgCloud.getMessage("PrintedReceipt"));
                    break;
                case 1:
                    setComboBoxValue(514, MsgCloud.getMessage("Screen"));
                    break;
            }
            setComboBoxValue(516, getEnvironmentLiteral(gatewayDevice.getEnvironment())); //Environment
        }
    }

    @Override
    protected void comboClick(int id, int textId) {

        // Routes by the clicked combo id; textId is not used, and ids without a case fall to
        // default and do nothing.
        switch(id) {
            case 510://tip input
                activity.showTipOptionsPopup();
                break;
            case 511://tip percentage 1
            case 512://tip percentage 2
            case 513://tip percentage 3
                // All three percentage combos share the numeric keyboard, and the clicked id is
                // passed so the three can be told apart.
                activity.showNumericKeyboard(id);
                break;
            case 514://signature
                activity.showSignatureOptionsPopup();
                break;
            case 516://environment
                activity.showEnvironmentPopup();
                break;
            case 507:
                activity.showKeyboard(id);
                break;
            default:
                break;
        }
    }

    /**
     * Maps environment codes 0-3 to fixed display names rather than MsgCloud messages; any other
     * code returns the initial empty string, e.g. 4 gives "".
     */
    private String getEnvironmentLiteral(int environment){
        String environmentLiteral = "";
        switch (environment){
            case 0:
                environmentLiteral = "Real";
                break;
            case 1:
                environmentLiteral = "Integraci\u00f3n";
                break;
            case 2:
                environmentLiteral = "CCAL";
                break;
            case 3:
                environmentLiteral = "Desarrollo";
                break;
        }

        return environmentLiteral;
    }
}
