/*
 * Lays out the USAePay form as combo boxes keyed by fixed numeric ids, and fills them from a
 * GatewayDevice in setGateway. Touching a field hands its id to the activity, which opens a text
 * or numeric keyboard or one of its option popups. setActivity must be called before any touch,
 * since comboClick uses the activity directly. The tip percentage fields and their labels show
 * only when tips are asked for.
 */
package icg.android.gatewayConfig;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.GatewayDevice;

/**
 * Form for the USAePay gateway: the source key and pin of the merchant account, the pinpad
 * address, the tips, the signature and the environment (development or real).
 */
public class FrameUSAEPay extends RelativeLayoutForm {

	private GatewayConfigActivity activity;

	/** Fixed English captions, as the gateway names them. */
	private final String SOURCE_KEY = "Source key";
	private final String PIN = "Pin";
	private final String PINPAD_IP = "Pinpad IP";

	/**
	 * Ids for the percentage labels, so their visibility can be switched together with their
	 * fields.
	 */
	private final int PERC1_LABEL = 302;
	private final int PERC2_LABEL = 303;
	private final int PERC3_LABEL = 304;

	public FrameUSAEPay(Context context, AttributeSet attrs) {
		super(context, attrs);

		addLabel(0, 40, 10, SOURCE_KEY, 300, FontType.SEGOE_CONDENSED, 21, -6710887);
		// The combo ids are shared with the activity's keyboard and popup handling: 518 source
		// key, 519 pin, 507 pinpad IP, 510 tip input, 511 to 513 tip percentages, 514 signature
		// and 516 environment.
		addComboBox(518, 40, 40, 400).setImage(null);

		addLabel(0, 480, 10, PIN, 300, FontType.SEGOE_CONDENSED, 21, -6710887);
		addComboBox(519, 480, 40, 250).setImage(null);

		addLabel(0, 40, 90, PINPAD_IP, 300, FontType.SEGOE_CONDENSED, 21, -6710887);
		addComboBox(507, 40, 120, 250).setImage(null);

		addLabel(0, 40, 170, MsgCloud.getMessage("TipInput"), 300, FontType.SEGOE_CONDENSED, 21, -6710887);
		addComboBox(510, 40, 200, 250).setImage(null);

		addLabel(PERC1_LABEL, 300, 170, MsgCloud.getMessage("Percentage") + " 1", 300, FontType.SEGOE_CONDENSED, 21, -6710887);
		FormComboBox tipPercentage1 = addComboBox(511, 300, 200, 140);
		// Percentages are aligned to the opposite side, the right in a left-to-right layout, as
		// numbers usually are.
		tipPercentage1.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
		tipPercentage1.setImage(null);

		addLabel(PERC2_LABEL, 440, 170, MsgCloud.getMessage("Percentage") + " 2", 300, FontType.SEGOE_CONDENSED, 21, -6710887);
		FormComboBox tipPercentage2 = addComboBox(512, 440, 200, 140);
		tipPercentage2.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
		tipPercentage2.setImage(null);

		addLabel(PERC3_LABEL, 580, 170, MsgCloud.getMessage("Percentage") + " 3", 300, FontType.SEGOE_CONDENSED, 21, -6710887);
		FormComboBox tipPercentage3 = addComboBox(513, 580, 200, 140);
		tipPercentage3.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
		tipPercentage3.setImage(null);

		addLabel(0, 40, 250, MsgCloud.getMessage("Signature"), 300, FontType.SEGOE_CONDENSED, 21, -6710887);
		addComboBox(514, 40, 280, 250).setImage(null);

		addLabel(0, 40, 330, MsgCloud.getMessage("Environment"), 300, FontType.SEGOE_CONDENSED, 21, -6710887);
		addComboBox(516, 40, 360, 250).setImage(null);
	}

	public void setActivity(GatewayConfigActivity activity) {
		this.activity = activity;
	}

	public void setGateway(GatewayDevice gatewayDevice) {
		if (gatewayDevice == null)
			return;

		setComboBoxValue(518, gatewayDevice.getSourceKey());
		// The pin is never shown, only whether there is one.
		String pin = gatewayDevice.getPin();
		setComboBoxValue(519, pin == null || pin.isEmpty() ? "" : "****");
		setComboBoxValue(507, gatewayDevice.getIp());

		// Tip input 0 is never, 1 before collecting and 2 after collecting. Any other value leaves
		// the field's previous text.
		switch (gatewayDevice.getTipInput()) {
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

		// Only tip input 0 hides the three percentages and their labels. They are still filled
		// below, so they hold the device's values when tips are turned on.
		boolean areTipsVisible = gatewayDevice.getTipInput() != 0;
		setControlVisibility(PERC1_LABEL, areTipsVisible);
		setControlVisibility(PERC2_LABEL, areTipsVisible);
		setControlVisibility(PERC3_LABEL, areTipsVisible);
		setControlVisibility(511, areTipsVisible);
		setControlVisibility(512, areTipsVisible);
		setControlVisibility(513, areTipsVisible);
		// Each percentage shows as its value followed by a percent sign.
		setComboBoxValue(511, gatewayDevice.getTipPercentage1() + "%");
		setComboBoxValue(512, gatewayDevice.getTipPercentage2() + "%");
		setComboBoxValue(513, gatewayDevice.getTipPercentage3() + "%");

		// Signature input 0 means the printed receipt and 1 the screen. Other values leave the
		// text as it was.
		switch (gatewayDevice.getSignatureInput()) {
			case 0:
				setComboBoxValue(514, MsgCloud.getMessage("PrintedReceipt"));
				break;
			case 1:
				setComboBoxValue(514, MsgCloud.getMessage("Screen"));
				break;
		}

		// USAePay has only the two environments the environment popup offers for it.
		setComboBoxValue(516, MsgCloud.getMessage(gatewayDevice.getEnvironment() == 3 ? "Development" : "Real"));
	}

	@Override
	protected void comboClick(int id, int textId) {
		switch (id) {
			case 518:
			// The source key, pin and pinpad IP are typed as text; the percentages below use the
			// numeric keyboard.
			case 519:
			case 507:
				activity.showKeyboard(id);
				break;
			case 510:
				activity.showTipOptionsPopup();
				break;
			case 511:
			case 512:
			case 513:
				activity.showNumericKeyboard(id);
				break;
			case 514:
				activity.showSignatureOptionsPopup();
				break;
			case 516:
				activity.showEnvironmentPopup();
				break;
		}
	}
}
