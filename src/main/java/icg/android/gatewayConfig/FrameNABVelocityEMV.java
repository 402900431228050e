/*
 * Lays out a fixed form of mostly read-only gateway fields, two tender-type check boxes and tip
 * settings, fills it from a GatewayDevice in setGateway, and passes user actions to the owning
 * GatewayConfigActivity. The constructor places every control once at absolute positions.
 * setGateway only writes values and shows or hides the tip percentage controls. Combo taps are
 * routed by control ID to activity popups or keyboards. Check-box changes are filtered so at least
 * one tender type stays selected before they are reported. setActivity must be called before taps
 * or check changes reach the form, because both handlers dereference the activity field.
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

public class FrameNABVelocityEMV extends RelativeLayoutForm{

	//text to show
    private String APP_PROFILE_ID = "Application Profile ID";
    private String MERCHANT_PROFILE_ID = "Merchant Profile ID";
    private String MERCHANT_ID = "Merchant ID";
    private String SERVICE_KEY = "Service Key";
    private String SERVICE_ID = "Service ID";
    private String AGENT_BANK = "Agent Bank";
    private String IDENTITY_TOKEN = "Identity Token";
    private String TERMINAL_IP = "Terminal IP";
    private String TENDER_TYPES = "Tender types";

    //controls' IDs
    private final int PERC1_LABEL = 302;
    private final int PERC2_LABEL = 303;
    private final int PERC3_LABEL = 304;
    
    /**
     * checkChanged maps these IDs to tender codes 1 and 2, the same codes setGateway passes to
     * hasTenderType, so the two places must change together.
     */
    private final int CREDIT_CHECK = 400;
	private final int DEBIT_CHECK = 401;
	
	/**
	 * Kept as fields so setGateway can call setValue directly. The tip combos are instead reached
	 * through their control IDs 510-513.
	 */
	private FormComboBox applicationProfileId, merchantProfileId, merchantId, serviceKey, serviceId, agentBank, terminalIP;
	
	private GatewayConfigActivity activity;

	public FrameNABVelocityEMV(Context context, AttributeSet attrs) {
		super(context, attrs);

		// horizontalTop carries the x and verticalTop the y of the next control. Each label sits
		// controlLabelHeight (30) above its combo, and a new row starts 50 below the combo. Trace:
		// first label at y 10, its combo at 40, next label at 90 and combo at 120.
		int horizontalTop = 40;
		int verticalTop = 10;
		int controlLabelHeight = 30;

		addLabel(0, horizontalTop, verticalTop, APP_PROFILE_ID, 300, FontType.SEGOE_CONDENSED, 21, 0xff999999);
    	verticalTop += controlLabelHeight;
    	applicationProfileId = addComboBox(527, horizontalTop, verticalTop, 250);
    	applicationProfileId.setEnabled(false);
    	
    	verticalTop += 50;
    	
    	addLabel(0, horizontalTop, verticalTop, MERCHANT_PROFILE_ID, 300, FontType.SEGOE_CONDENSED, 21, 0xff999999);

    	verticalTop += controlLabelHeight;
    	merchantProfileId = addComboBox(515, horizontalTop, verticalTop, 250);
    	merchantProfileId.setEnabled(false);
    	
    	// Merchant ID shares the merchant profile row. x moves to 300 and the label goes to
    	// verticalTop - controlLabelHeight, which is y 90, the same y as the left label.
    	horizontalTop = 300;

		addLabel(0, horizontalTop , verticalTop - controlLabelHeight, MERCHANT_ID, 300, FontType.SEGOE_CONDENSED, 21, 0xff999999);

		merchantId = addComboBox(522, horizontalTop, verticalTop, 250);
		merchantId.setEnabled(false);

		verticalTop += 50;
    	horizontalTop = 40;

		addLabel(0, horizontalTop, verticalTop, SERVICE_KEY, 300, FontType.SEGOE_CONDENSED, 21, 0xff999999);

		verticalTop += controlLabelHeight;
		serviceKey = addComboBox(526, horizontalTop, verticalTop, 250);
		serviceKey.setEnabled(false);

		horizontalTop = 300;

		addLabel(0, horizontalTop , verticalTop - controlLabelHeight, SERVICE_ID, 300, FontType.SEGOE_CONDENSED, 21, 0xff999999);

		serviceId = addComboBox(525, horizontalTop, verticalTop, 250);
		serviceId.setEnabled(false);

		verticalTop += 50;

		// In landscape, agent bank becomes a third column of the service row: verticalTop drops by
		// 80, from 250 back to 170, so its label sits at y 170 and its combo at 200 like the
		// service fields. In portrait it starts a new row at x 300 with its label at y 250.
		if (ScreenHelper.isHorizontal) {
			// on the same row as the service fields
			horizontalTop = 560;
			verticalTop -= controlLabelHeight + 50;
		} else
			horizontalTop = 300;

		addLabel(0, horizontalTop, verticalTop, AGENT_BANK, 300, FontType.SEGOE_CONDENSED, 21, 0xff999999);

		verticalTop += controlLabelHeight;

		agentBank = addComboBox(528, horizontalTop, verticalTop, 250);
		agentBank.setEnabled(false);

		verticalTop += 50;
    	
		// Unlike the fields above, the terminal IP combo is left enabled. Its label lands at y 250
		// in landscape or 330 in portrait, depending on the branch above.
		horizontalTop = 40;

    	addLabel(0, horizontalTop, verticalTop, TERMINAL_IP, 300, FontType.SEGOE_CONDENSED, 21, 0xff999999);
    	
    	
    	verticalTop += controlLabelHeight;
    	terminalIP = addComboBox(507, horizontalTop, verticalTop, 250);
    	terminalIP.setImage(null);
    	
    	verticalTop += 50;
    	
    	addLabel(0, horizontalTop, verticalTop, TENDER_TYPES, 300, FontType.SEGOE_CONDENSED, 21, 0xff999999);
		
    	//Horizontal alignment
    	horizontalTop = 40;
    	verticalTop += controlLabelHeight;

    	// Credit and Debit sit side by side, 110 px apart, which equals their 110 px width.
    	addCheckBox(CREDIT_CHECK, horizontalTop, verticalTop, "Credit", 110);
    	addCheckBox(DEBIT_CHECK, horizontalTop + 110, verticalTop, "Debit", 110);

	    verticalTop += 50;
	    
	    addLabel(0, horizontalTop, verticalTop, MsgCloud.getMessage("TipInput"), 300, FontType.SEGOE_CONDENSED, 21, 0xff999999);
		
    	verticalTop += controlLabelHeight;
    	FormComboBox tipInput = addComboBox(510, horizontalTop, verticalTop, 250);
    	tipInput.setImage(null);

		// Percentage columns start 260 px right of the tip combo and step 140 px, exactly the
		// combo width, so the three boxes touch. Their text is aligned to the opposite edge.
		addLabel(PERC1_LABEL, horizontalTop + 260, verticalTop - controlLabelHeight, MsgCloud.getMessage("Percentage") + " 1", 300, FontType.SEGOE_CONDENSED, 21, 0xff999999);
    	FormComboBox tipPercentage1 = addComboBox(511, horizontalTop + 260, verticalTop, 140);
    	tipPercentage1.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
    	tipPercentage1.setImage(null);

    	addLabel(PERC2_LABEL, horizontalTop + 400, verticalTop - controlLabelHeight, MsgCloud.getMessage("Percentage") + " 2", 300, FontType.SEGOE_CONDENSED, 21, 0xff999999);
    	FormComboBox tipPercentage2 = addComboBox(512, horizontalTop + 400, verticalTop, 140);
    	tipPercentage2.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
    	tipPercentage2.setImage(null);

    	addLabel(PERC3_LABEL, horizontalTop + 540, verticalTop - controlLabelHeight,MsgCloud.getMessage("Percentage") + " 3", 300, FontType.SEGOE_CONDENSED, 21, 0xff999999);
    	FormComboBox tipPercentage3 = addComboBox(513, horizontalTop + 540, verticalTop, 140);
    	tipPercentage3.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
    	tipPercentage3.setImage(null);
	}

	public void setActivity(GatewayConfigActivity activity) {
		this.activity = activity;
	}

	/**
	 * Copies the device into the controls without rebuilding the layout, so it can be called again
	 * for another device. Merchant Profile ID is filled from getCommerceCode and Merchant ID from
	 * getCommerceId. pinpad must not be null.
	 */
	public void setGateway(GatewayDevice pinpad) {
		applicationProfileId.setValue(pinpad.getApplicationProfileId());
		merchantProfileId.setValue(pinpad.getCommerceCode());
		merchantId.setValue(pinpad.getCommerceId());
		serviceKey.setValue(pinpad.getServiceKey());
		serviceId.setValue(pinpad.getServiceId());
		agentBank.setValue(pinpad.getAgentBank());

		boolean hasCredit = pinpad.hasTenderType(1);
		boolean hasDebit = pinpad.hasTenderType(2);

		initializeCheckBoxValue(CREDIT_CHECK, hasCredit);
		initializeCheckBoxValue(DEBIT_CHECK, hasDebit);

		// Tip codes 1, 2 and 0 map to localized texts. Any other code leaves combo 510 showing its
		// previous text.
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
		
		// Percentages are hidden only for tip code 0. They are still written below while hidden,
		// so they reappear already holding the device's values.
		boolean showTipPercentages = pinpad.getTipInput() != 0;
		
		setControlVisibility(PERC1_LABEL, showTipPercentages);
		setControlVisibility(PERC2_LABEL, showTipPercentages);
		setControlVisibility(PERC3_LABEL, showTipPercentages);
		setControlVisibility(511, showTipPercentages);
		setControlVisibility(512, showTipPercentages);
		setControlVisibility(513, showTipPercentages);

		// Each percentage is shown as its String.valueOf text plus a percent sign, e.g. 15 becomes
		// "15%".
		setComboBoxValue(511, String.valueOf(pinpad.getTipPercentage1()) + "%");
    	setComboBoxValue(512, String.valueOf(pinpad.getTipPercentage2()) + "%");
    	setComboBoxValue(513, String.valueOf(pinpad.getTipPercentage3()) + "%");

    	switch (pinpad.getSignatureInput()) {
	        case 0:
	        	setComboBoxValue(514, MsgCloud.getMessage("PrintedReceipt"));
	            break;
	        case 1:
	        	setComboBoxValue(514, MsgCloud.getMessage("Screen"));
	            break;
    	}

		// Environment codes 1 to 3 all display as Development. Code 0 and every other code fall
		// through to Real.
		switch (pinpad.getEnvironment()) {
			case 1:
			case 2:
			case 3:
				setComboBoxValue(516, "Development");
				break;
			default:
				setComboBoxValue(516, "Real");
				break;
		}

		terminalIP.setValue(pinpad.getIp());
	}

	@Override
	protected void comboClick(int controlId, int itemIndex) {
		switch (controlId) {
        	case 510:
        		activity.showTipOptionsPopup();
        		break;
        	case 514:
        		activity.showSignatureOptionsPopup();
        		break;
        	case 516:
				activity.showEnvironmentPopup();
				break;
        	case 521:
        	case 522: //Merchant ID
        	case 523:
        	case 507: //Terminal IP
        	case 515: //Merchant Profile ID
				activity.showKeyboard(controlId);
               	break;
        	case 511:
        	case 512:
        	case 513:
        		activity.showNumericKeyboard(controlId);
        		break;        	
        }
	}

	@Override
	protected void checkChanged(int controlId, boolean originalValue) {
		boolean activateCheckBox = false;

		//One check-button must be always set up
		boolean isCreditChecked = getCheckBoxValue(CREDIT_CHECK);
		boolean isDebitChecked = getCheckBoxValue(DEBIT_CHECK);

		// If the change left both boxes clear, the box just toggled is set back on and the
		// activity is not told; activateCheckBox is false, so the value passed is true. Example:
		// Credit on, Debit off, user clears Credit, so Credit is re-checked and nothing is
		// reported.
		if (!isCreditChecked && !isDebitChecked) {
			initializeCheckBoxValue(controlId, !activateCheckBox);
			return;
		}

		int tenderType = 0;
		
		switch (controlId) {
			case CREDIT_CHECK:
				tenderType = 1;
				break;
			case DEBIT_CHECK:
				tenderType = 2;
				break;
		}

		activity.setTenderTypeSelected(tenderType, originalValue);
	}
}
