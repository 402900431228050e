/*
 * Builds the gateway form for a set of read-only profile and service identifiers plus the tip and
 * signature options, placing some controls according to screen orientation. The identifier combos
 * are kept in fields and filled with setValue, while tip, signature and environment values go
 * through setComboBoxValue by id. setGateway decodes the tip and signature codes into localized
 * text, shows the percentage row through isTipVisible, and reduces the environment code to one of
 * two names. comboClick forwards clicks to the GatewayConfigActivity given by setActivity, which
 * must be set before the first click.
 */
package icg.android.gatewayConfig;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.GatewayDevice;

public class FrameNABVelocity extends RelativeLayoutForm{

    /**
     * Captions for the identifier fields, used as plain English label text.
     */
    private String APP_PROFILE_ID = "Application Profile ID";
    private String MERCHANT_PROFILE_ID = "Merchant Profile ID";
    private String MERCHANT_ID = "Merchant ID";
    private String SERVICE_KEY = "Service Key";
    private String SERVICE_ID = "Service ID";
    private String AGENT_BANK = "Agent Bank";
    private String IDENTITY_TOKEN = "Identity Token";

    private GatewayConfigActivity activity;
    //Labels
    private final int PERC1_LABEL = 302;
    /**
     * Percentage labels carry their own ids so they can be hidden together with combos 511-513.
     */
    private final int PERC2_LABEL = 303;
    private final int PERC3_LABEL = 304;
    /**
     * Identifier combos are kept as fields so setGateway can fill them directly instead of looking
     * them up by id.
     */
    private FormComboBox applicationProfileId;
    private FormComboBox merchantProfileId;
    private FormComboBox merchantId;
    private FormComboBox serviceKey;
    private FormComboBox serviceId;
    private FormComboBox agentBank;

    public FrameNABVelocity(Context context, AttributeSet attrs){
        super(context, attrs);

        // x and y act as a cursor reused for each label; each combo sits 30 below its label, e.g.
        // label at y 10 and combo at y 40.
        int x = 40;
        int y = 10;
        addLabel(0, x, y, APP_PROFILE_ID, 300, FontType.SEGOE_CONDENSED, 21, -6710887);
        applicationProfileId = addComboBox(527, x, 40, 250);
        applicationProfileId.setEnabled(false);

        y = 90;
        addLabel(0, x, y, MERCHANT_PROFILE_ID, 300, FontType.SEGOE_CONDENSED, 21, -6710887);
            merchantProfileId = addComboBox(515, x, 120, 250);
            merchantProfileId.setEnabled(false);

        // Second column at x 300 on the same row as the field before it.
        x = 300;
        addLabel(0, x, y, MERCHANT_ID, 300, FontType.SEGOE_CONDENSED, 21, -6710887);
            merchantId = addComboBox(522, x, 120, 250);
            merchantId.setEnabled(false);

        x = 40;
        y = 170;
        addLabel(0, x, y, SERVICE_KEY, 300, FontType.SEGOE_CONDENSED, 21, -6710887);
            serviceKey = addComboBox(526, x, 200, 250);
            serviceKey.setEnabled(false);

        x = 300;
        addLabel(0, x, y, SERVICE_ID, 300, FontType.SEGOE_CONDENSED, 21, -6710887);
        serviceId = addComboBox(525, x, 200, 250);
        serviceId.setEnabled(false);

        // In horizontal orientation Agent Bank takes a third column on row 170 at x 560; otherwise
        // it drops to a new row at x 300, y 250.
        x = ScreenHelper.isHorizontal? 560 : 300;
        y = ScreenHelper.isHorizontal? 170 : 250;
        addLabel(0, x, y, AGENT_BANK, 300, FontType.SEGOE_CONDENSED, 21, -6710887);
        agentBank = addComboBox(528, x, y + 30, 250);
        agentBank.setEnabled(false);

        // Later rows follow from the Agent Bank row: horizontal puts the tip row at y 250 and the
        // signature row at 330, vertical puts them at 330 and 410.
        y = y + 80;
        x = 40;
        addLabel(0, x, y, MsgCloud.getMessage("TipInput"), 300, FontType.SEGOE_CONDENSED, 21, -6710887);
            addComboBox(510, x, y + 30, 250).setImage(null); //TipInput

        x = 300;
        addLabel(PERC1_LABEL, x, y, MsgCloud.getMessage("Percentage") + " 1", 300, FontType.SEGOE_CONDENSED, 21, -6710887);
            FormComboBox tipPercentage1 = addComboBox(511, x, y + 30, 140);
            tipPercentage1.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
            tipPercentage1.setImage(null);


        x = 440;
        addLabel(PERC2_LABEL, x, y, MsgCloud.getMessage("Percentage") + " 2", 300, FontType.SEGOE_CONDENSED, 21, -6710887);
            FormComboBox tipPercentage2 = addComboBox(512, x, y + 30, 140);
            tipPercentage2.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
            tipPercentage2.setImage(null);

        x = 580;
        addLabel(PERC3_LABEL, x, y, MsgCloud.getMessage("Percentage") + " 3", 300, FontType.SEGOE_CONDENSED, 21, -6710887);
            FormComboBox tipPercentage3 = addComboBox(513, x, y + 30, 140);
            tipPercentage3.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
            tipPercentage3.setImage(null);

        x = 40;
        y = y + 80;
        addLabel(0, x, y, MsgCloud.getMessage("Signature"), 300, FontType.SEGOE_CONDENSED, 21, -6710887);
            addComboBox(514, x, y + 30, 250).setImage(null); //Signature
    }

    public void setActivity(GatewayConfigActivity activity){
        this.activity = activity;
    }

    public void setGateway(GatewayDevice gatewayDevice){
        // gatewayDevice must not be null: it is used here with no check, so a null would throw
        // before any control is set.
        applicationProfileId.setValue(gatewayDevice.getApplicationProfileId());
        merchantProfileId.setValue(gatewayDevice.getCommerceCode());
        merchantId.setValue(gatewayDevice.getCommerceId());
        serviceKey.setValue(gatewayDevice.getServiceKey());
        serviceId.setValue(gatewayDevice.getServiceId());
        agentBank.setValue(gatewayDevice.getAgentBank());

        // Codes 0-2 become Never, BeforeCollect and AfterCollect; other codes leave combo 510
        // unchanged.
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

        // isTipVisible shows the percentages whenever tip input is not 0.
        boolean areTipsVisible = isTipVisible(gatewayDevice);

        setControlVisibility(PERC1_LABEL, areTipsVisible);
        setControlVisibility(PERC2_LABEL, areTipsVisible);
        setControlVisibility(PERC3_LABEL, areTipsVisible);

        setControlVisibility(511, areTipsVisible);
        setControlVisibility(512, areTipsVisible);
        setControlVisibility(513, areTipsVisible);

        // Each percentage is shown as the getter's value followed by a percent sign, even when the
        // row is hidden.
        setComboBoxValue(511, gatewayDevice.getTipPercentage1() + "%");
        setComboBoxValue(512, gatewayDevice.getTipPercentage2() + "%");
        setComboBoxValue(513, gatewayDevice.getTipPercentage3() + "%");

        // Signature codes 0 and 1 map to PrintedReceipt and Screen; anything else leaves combo 514
        // as it was.
        switch (gatewayDevice.getSignatureInput()) { //Signature
            case 0:
                setComboBoxValue(514, MsgCloud.getMessage("PrintedReceipt"));
                break;
            case 1:
                setComboBoxValue(514, MsgCloud.getMessage("Screen"));
                break;
        }

        // Environment is reduced to two names: codes 1, 2 and 3 all show "Development", while 0 or
        // any other value shows "Real", e.g. 2 gives Development and 5 gives Real.
        int environment = gatewayDevice.getEnvironment();
        if(environment == 1 || environment == 2 || environment == 3){
            setComboBoxValue(516, "Development");
        } else {
            setComboBoxValue(516, "Real");
        }

    }

    /**
     * Percentage fields show whenever tip input is not 0, even while all three percentages are
     * zero, so a first percentage can be entered.
     */
    private boolean isTipVisible(GatewayDevice gatewayDevice){
        return gatewayDevice.getTipInput() != 0;
    }

    @Override
    protected void comboClick(int id, int textId) {

        // Routes by the clicked id; textId is ignored, and ids without a case do nothing.
        switch(id) {
            case 510://tip input
                activity.showTipOptionsPopup();
                break;
            case 511://tip percentage 1
            case 512://tip percentage 2
            case 513://tip percentage 3
                // The three percentage combos share the numeric keyboard, and the id tells them
                // apart.
                activity.showNumericKeyboard(id);
                break;
            case 514://signature
                activity.showSignatureOptionsPopup();
                break;
            case 515://Merchant profile id
            case 521:
                // Both keyboard groups behave the same: each passes its id to showKeyboard.
                activity.showKeyboard(id);
                break;
            case 523: //Identity token
            case 522://Merchant id
                activity.showKeyboard(id);
                break;
            case 516://environment
                // Opens the environment popup; setGateway only ever writes "Development" or "Real"
                // here.
                activity.showEnvironmentPopup();
                break;
            default:
                break;
        }
    }
}
