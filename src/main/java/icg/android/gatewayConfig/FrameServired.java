/*
 * Builds a gateway form whose layout depends on screen orientation, detected hardware and the
 * SERVIRED_VERSION flag. It holds connection and Bluetooth device selectors, user and optional
 * passcode, commerce code and terminal number, tip mode with three percentages, a negative-sales
 * box, an optional environment selector and a button that resets transparent login. setGateway
 * fills controls by ID from a GatewayDevice and shows or hides the device and percentage controls.
 * comboClick, checkChanged and onButtonClick pass user actions to the GatewayConfigActivity.
 * setActivity has to come before setGateway, since tax names are looked up through the activity.
 */
package icg.android.gatewayConfig;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import icg.android.controls.FlatButton;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.hwdetection.HWDetector;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.tax.Tax;

public class FrameServired extends RelativeLayoutForm {

	//Control IDs
	private final int DEVICE_LABEL = 301;
	private final int PERC1_LABEL = 302;
	private final int PERC2_LABEL = 303;
	private final int PERC3_LABEL = 304;
	private final int ENV_LABEL = 305;
	
	private final int RESET_TRANSPARENT_LOGIN_BUTTON = 402;
	private final String RESET_TRANSPARENT_LOGIN_LIT = "Resetear login transparente";
	
	/**
	 * While false, user, commerce code and terminal number are created disabled, and the passcode
	 * and environment controls are not created at all.
	 */
	private boolean SERVIRED_VERSION = false;


    private GatewayConfigActivity activity;

    public FrameServired(Context context, AttributeSet attrs) {
	    super(context, attrs);

	    int top = 10;

	    // Portrait starts 90 px lower, at y 100 instead of 10.
	    if (ScreenHelper.isHorizontal)
		    top = 10;
	    else
		    top = 100;

		// On ITOS_CM5 hardware the connection and device row is skipped. The user field then takes
		// the starting top, and controls 501 and 502 are not created.
		if (HWDetector.getKindOfHardware() != HWDetector.POSHardware.ITOS_CM5) {
		    addLabel(0, 40, top, MsgCloud.getMessage("Connection"), 300, FontType.SEGOE_CONDENSED, 21, 0xff999999);

		    top += 30;

		    FormComboBox pinpadConnection = addComboBox(501, 40, top, 250);
		    pinpadConnection.setImage(null);

		    // The device label and combo share the connection row at x 300. The label is placed at
		    // top - 30 so it lines up with the Connection label.
		    addLabel(DEVICE_LABEL, 300, top - 30, MsgCloud.getMessage("Device") + " (Bluetooth)", 300, FontType.SEGOE_CONDENSED, 21, 0xff999999);

		    FormComboBox pinpadDevices = addComboBox(502, 300, top, 350);
		    pinpadDevices.setImage(null);

		    top += 50;
		}

	    addLabel(0, 40, top, MsgCloud.getMessage("User"), 300, FontType.SEGOE_CONDENSED, 21, 0xff999999).setEnabled(false);

        top += 30;
        FormComboBox pinpadUser = addComboBox(504, 40, top, 250);
        pinpadUser.setEnabled(SERVIRED_VERSION);
        pinpadUser.setImage(null);

		if (SERVIRED_VERSION) {
			top += 50;
			addLabel(0, 40, top, MsgCloud.getMessage("Passcode"), 300, FontType.SEGOE_CONDENSED, 21, 0xff999999).setEnabled(false);
			top += 30;
			FormComboBox pinpadPassword = addComboBox(505, 40, top, 250);
			pinpadPassword.setEnabled(true);
			pinpadPassword.setImage(null);
		}

        top += 50;

	    addLabel(0, 40, top, MsgCloud.getMessage("CommerceCode"), 300, FontType.SEGOE_CONDENSED, 21, 0xff999999).setEnabled(true);

        top += 30;
	    FormComboBox pinpadCommerceCode = addComboBox(515, 40, top, 250);
		pinpadCommerceCode.setEnabled(SERVIRED_VERSION);
        pinpadCommerceCode.setImage(null);

	    addLabel(0, 290, top - 30, MsgCloud.getMessage("TerminalNumber"), 300, FontType.SEGOE_CONDENSED, 21, 0xff999999).setEnabled(true);

	    FormComboBox pinpadTerminal = addComboBox(506, 290, top, 250);
		pinpadTerminal.setEnabled(SERVIRED_VERSION);
	    pinpadTerminal.setImage(null);

        top += 50;

	    addLabel(0, 40, top, MsgCloud.getMessage("TipInput"), 300, FontType.SEGOE_CONDENSED, 21, 0xff999999);

        top += 30;

	    FormComboBox tipInput = addComboBox(510, 40, top, 250);
        tipInput.setImage(null);

	    // Percentage boxes are 140 wide at x 300, 440 and 580, so they touch edge to edge right of
	    // the 250-wide tip combo.
	    addLabel(PERC1_LABEL, 300, top - 30, MsgCloud.getMessage("Percentage") + " 1", 300, FontType.SEGOE_CONDENSED, 21, 0xff999999);
	    FormComboBox tipPercentage1 = addComboBox(511, 300, top, 140);
	    tipPercentage1.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
	    tipPercentage1.setImage(null);

	    addLabel(PERC2_LABEL, 440, top - 30, MsgCloud.getMessage("Percentage") + " 2", 300, FontType.SEGOE_CONDENSED, 21, 0xff999999);
	    FormComboBox tipPercentage2 = addComboBox(512, 440, top, 140);
	    tipPercentage2.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
	    tipPercentage2.setImage(null);

	    addLabel(PERC3_LABEL, 580, top - 30, MsgCloud.getMessage("Percentage") + " 3", 300, FontType.SEGOE_CONDENSED, 21, 0xff999999);
	    FormComboBox tipPercentage3 = addComboBox(513, 580, top, 140);
	    tipPercentage3.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
	    tipPercentage3.setImage(null);

	    // The negative-sales box sits 50 px below the tip row without advancing top. The
	    // environment label follows at top + 130 and its combo at top + 160.
	    addCheckBox(545, 40, top + 50, MsgCloud.getMessage("AllowNegativeSales"), 400, 19);

		if (SERVIRED_VERSION) {
			addLabel(ENV_LABEL, 40, top + 130, MsgCloud.getMessage("Environment"), 300, FontType.SEGOE_CONDENSED, 21, 0xff999999);
			FormComboBox pinpadEnvironment = addComboBox(516, 40, top + 160, 250);
			pinpadEnvironment.setImage(null);
		}

	    // The reset button's x is 440 in portrait and 740 in landscape. Its y is fixed at 35
	    // however far top has advanced.
	    int posX = 440;

	    if (ScreenHelper.isHorizontal)
		    posX = 740;

	    addFlatButton(RESET_TRANSPARENT_LOGIN_BUTTON, posX, 35, 300, 45, RESET_TRANSPARENT_LOGIN_LIT).setSetupStyle();
    }

    public void setActivity(GatewayConfigActivity activity) {
        this.activity = activity;
    }

	@Override
	protected void comboClick(int controlId, int itemIndex) {
		switch (controlId) {
			case 501:
				activity.showConnectionsPopup();
				break;
			case 502:
				activity.showDevicesPopup();
				break;
			case 510:
				activity.showTipOptionsPopup();
				break;
			case 511:
			case 512:
			case 513:
				activity.showNumericKeyboard(controlId);
				break;
			case 514:
				activity.showSignatureOptionsPopup();
				break;
			case 516: //Environment
				activity.showEnvironmentPopup();
				break;
			case 532: //Lowest tax
			case 533: //Normal tax
			case 534: //Highest tax
				if (itemIndex == 0)
					activity.showTaxSelector(controlId);
				else
					activity.deleteTax(controlId);
				break;
			case 504: //User
			case 505: //Password
			case 506: //Terminal number
			case 515: //Commerce code
			case 537:
			case 538:
			case 541:
			case 542:
				activity.showKeyboard(controlId);
				break;
		}
	}

	@Override
	protected void checkChanged(int controlId, boolean originalValue) {
		// Only 545 is handled, and its state is forwarded unchanged to the activity.
		switch (controlId) {
			case 545:
				activity.setAllowNegativeSales(originalValue);
				break;
        }
    }
	
	@Override
	public void onButtonClick(Object button) {
		if (button instanceof FlatButton) {
			int buttonId = ((FlatButton) button).getId();
			if (buttonId == RESET_TRANSPARENT_LOGIN_BUTTON) {
				activity.enableTransparentLogin(false);
			}
		}
	}

    /**
     * Connection 2 shows the Bluetooth device selector and 3 hides it. Any other code leaves
     * gatewayType empty, so combo 501 gets an empty text and the device controls keep their
     * previous visibility.
     */
    public void setGateway(GatewayDevice pinpad) {
        String gatewayType = "";

		switch (pinpad.getConnection()) {
			case 2:
				gatewayType = MsgCloud.getMessage("BlueTooth").toUpperCase();

				setControlVisibility(DEVICE_LABEL, true);
				setControlVisibility(502, true);
				break;
			case 3:
				gatewayType = MsgCloud.getMessage("USBPort").toUpperCase();

				setControlVisibility(DEVICE_LABEL, false);
				setControlVisibility(502, false);
				break;
		}

        setComboBoxValue(501, gatewayType);
	    setComboBoxValue(502, pinpad.getDeviceName());
	    setComboBoxValue(504, pinpad.getUser());
	    setComboBoxValue(505, pinpad.getPassword());
	    setComboBoxValue(506, pinpad.getTerminalNumber());
		setComboBoxValue(515, pinpad.getCommerceCode());
	    setCheckBoxValue(545, pinpad.allowNegativeSales());

	    // Tip codes 1, 2 and 0 map to localized texts. Any other code leaves combo 510 unchanged.
	    switch (pinpad.getTipInput()) {
	        case 1:
	        	setComboBoxValue(510, MsgCloud.getMessage("BeforeCollect"));
	            break;
	        case 2:
	        	setComboBoxValue(510, MsgCloud.getMessage("AfterCollect"));
	            break;
	        case 0:
	        	setComboBoxValue(510, MsgCloud.getMessage("Never"));
	            break;
	    }
	    
		// Percentages are hidden only when the tip mode is 0, yet they are always written, so they
		// show the device's values once visible.
		boolean showTipPercentages = pinpad.getTipInput() != 0;
		
		setControlVisibility(PERC1_LABEL, showTipPercentages);
		setControlVisibility(PERC2_LABEL, showTipPercentages);
		setControlVisibility(PERC3_LABEL, showTipPercentages);
		setControlVisibility(511, showTipPercentages);
		setControlVisibility(512, showTipPercentages);
		setControlVisibility(513, showTipPercentages);

		setComboBoxValue(511, String.valueOf(pinpad.getTipPercentage1()) + "%");
    	setComboBoxValue(512, String.valueOf(pinpad.getTipPercentage2()) + "%");
    	setComboBoxValue(513, String.valueOf(pinpad.getTipPercentage3()) + "%");
	    
	    // Each tax slot shows the name returned through the activity, or an empty text when the ID
	    // matches no tax. This is why activity must already be set.
	    setComboBoxValue(532, getTaxNameById(pinpad.getLowestTaxId()));
	    setComboBoxValue(533, getTaxNameById(pinpad.getNormalTaxId()));
	    setComboBoxValue(534, getTaxNameById(pinpad.getHighestTaxId()));
		// The environment code goes through getEnvironmentLiteral, e.g. 2 shows "CCAL".
		setComboBoxValue(516, String.valueOf(this.getEnvironmentLiteral(pinpad.getEnvironment())));
    }

	/**
	 * Maps codes 0 to 3 to fixed labels. Any other code gives an empty string.
	 */
	private String getEnvironmentLiteral(int environment) {
		switch (environment) {
			case 0:
				return "Real";
			case 1:
				return "Integraci\u00f3n";
			case 2:
				return "CCAL";
			case 3:
				return "Desarrollo";
		}

		return "";
	}
	
	/**
	 * Looks the ID up through the activity and returns an empty name when no Tax comes back, so an
	 * unmatched ID blanks the combo instead of failing.
	 */
	private String getTaxNameById(int taxId){
		Tax tax = activity.getTaxFromId(taxId);
		if (tax != null)
			return tax.getName();
		return "";
	}
}
