/*
 * Builds a form with read-only IP address and port fields, two tip-related check boxes where 544
 * depends on 543, and Credit, Debit and EBT tender boxes. setGateway loads these from a
 * GatewayDevice. checkChanged reports user edits to the GatewayConfigActivity given through
 * setActivity. It keeps at least one tender type selected, and clears and disables 544 when the
 * user turns 543 off.
 */
package icg.android.gatewayConfig;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.GatewayDevice;

public class FramePax extends RelativeLayoutForm {

	private final String TENDER_TYPES = "Tender types";

	/**
	 * checkChanged maps these IDs to codes 1, 2 and 4, the same codes setGateway tests with
	 * hasTenderType.
	 */
	private final int CREDIT_CHECK = 400;
	private final int DEBIT_CHECK = 401;
	private final int EBT_CHECK = 402;

	private GatewayConfigActivity activity;

	public FramePax(Context context, AttributeSet attrs) {
		super(context, attrs);

		// horizontalTop is the x and verticalTop the y of the next control. columnWidth is reset
		// per field: 250 for the IP, 150 for the port and 600 for the long check-box captions.
		int verticalTop = 10;
		int horizontalTop = 40;
		int controlLabelHeight = 30;
		int columnWidth = 250;

		addLabel(0, horizontalTop, verticalTop, MsgCloud.getMessage("IPAddress"), columnWidth, FontType.SEGOE_CONDENSED, 21, 0xff999999).setEnabled(false);

		verticalTop += controlLabelHeight;
		FormComboBox pinpadIps = addComboBox(507, horizontalTop, verticalTop, columnWidth);
		pinpadIps.setEnabled(false);
		pinpadIps.setImage(null);

		columnWidth = 150;
		verticalTop += 50;

		addLabel(0, horizontalTop, verticalTop, MsgCloud.getMessage("Port"), columnWidth, FontType.SEGOE_CONDENSED, 21, 0xff999999).setEnabled(false);

		verticalTop += controlLabelHeight;
		FormComboBox pinpadPort = addComboBox(508, horizontalTop, verticalTop, columnWidth);
		pinpadPort.setEnabled(false);
		pinpadPort.setImage(null);

		columnWidth = 600;
		verticalTop += 60;

		addCheckBox(543, horizontalTop, verticalTop, MsgCloud.getMessage("AskCustomerForTipAfterPayment"), columnWidth);

		verticalTop += 40;
		// Box 544 is drawn 37 px right of 543 and starts disabled. The offset is removed again
		// right after it.
		horizontalTop += 37;

		addCheckBox(544, horizontalTop, verticalTop, MsgCloud.getMessage("ShowTipsSelectionOnCustomerScreen"), columnWidth).setEnabled(false);

		verticalTop += 50;
		horizontalTop -= 37;

		addLabel(0, horizontalTop, verticalTop, TENDER_TYPES, 300, FontType.SEGOE_CONDENSED, 21, 0xff999999);

		horizontalTop = 40;
		verticalTop += 30;

		addCheckBox(CREDIT_CHECK, horizontalTop, verticalTop, "Credit", 110);
		addCheckBox(DEBIT_CHECK, horizontalTop + 110, verticalTop, "Debit", 110);
		addCheckBox(EBT_CHECK, horizontalTop + 220, verticalTop, "EBT", 110);
	}

	public void setActivity(GatewayConfigActivity activity) {
		this.activity = activity;
	}

	/**
	 * Port is shown through String.valueOf. Box 544 is enabled and loaded only when the device's
	 * ask-customer flag is true. Otherwise it keeps its current state, which after construction is
	 * disabled.
	 */
	public void setGateway(GatewayDevice pinpad) {
		setComboBoxValue(507, pinpad.getIp());
		setComboBoxValue(508, String.valueOf(pinpad.getPort()));

		boolean hasCredit = pinpad.hasTenderType(1);
		boolean hasDebit = pinpad.hasTenderType(2);
		boolean hasEBT = pinpad.hasTenderType(4);

		initializeCheckBoxValue(CREDIT_CHECK, hasCredit);
		initializeCheckBoxValue(DEBIT_CHECK, hasDebit);
		initializeCheckBoxValue(EBT_CHECK, hasEBT);

		initializeCheckBoxValue(543, pinpad.askCustomerForTipAndSignatureInScreen);

		if (pinpad.askCustomerForTipAndSignatureInScreen) {
			setControlEnabled(544, true);
			initializeCheckBoxValue(544, pinpad.showTipsAndSignatureInCustomerScreen);
		}
	}

	private boolean isTipVisible(GatewayDevice pinpad) {
		return pinpad.getTipInput() != 0 && (pinpad.getTipPercentage1() != 0 || pinpad.getTipPercentage2() != 0 || pinpad.getTipPercentage3() != 0);
	}

	@Override
	protected void comboClick(int controlId, int itemIndex) {
		// The IP opens the text keyboard and the port the numeric one. Other IDs are ignored.
		switch (controlId) {
			case 507:
				activity.showKeyboard(controlId);
				break;
			case 508:
				activity.showNumericKeyboard(controlId);
				break;
		}
	}

	@Override
	protected void checkChanged(int controlId, boolean originalValue) {
		boolean activateCheckBox = false;

		// One check-button must be always set up
		boolean isCreditChecked = getCheckBoxValue(CREDIT_CHECK);
		boolean isDebitChecked = getCheckBoxValue(DEBIT_CHECK);
		boolean isEBTChecked = getCheckBoxValue(EBT_CHECK);

		int tenderType = 0;

		switch (controlId) {
			case CREDIT_CHECK:
			case DEBIT_CHECK:
			case EBT_CHECK:
				// All three tender cases share this check. If the change left no tender box set,
				// the toggled box is re-checked and nothing is reported. Example: only EBT on,
				// user clears EBT, so EBT is switched back on.
				if (!isCreditChecked && !isDebitChecked && !isEBTChecked) {
					initializeCheckBoxValue(controlId, !activateCheckBox);
					return;
				}

			// Reached only for the three tender IDs, so tenderType is always 1, 2 or 4 when
			// reported.
			if (controlId == CREDIT_CHECK)
				tenderType = 1;
			else if (controlId == DEBIT_CHECK)
				tenderType = 2;
			else if (controlId == EBT_CHECK)
				tenderType = 4;

				activity.setTenderTypeSelected(tenderType, originalValue);
				break;
			case 543:
				activity.setAskCustomerForTipAndSignatureInScreen(originalValue);
				// Turning off 543 also disables and clears 544 and reports false for it, so the
				// dependent flag cannot stay set. Turning 543 back on enables 544
				// again.
				if (!originalValue) {
					setControlEnabled(544, false);
					initializeCheckBoxValue(544, false);
					activity.setShowTipsAndSignatureInCustomerScreen(false);
				} else {
					setControlEnabled(544, true);
				}
				break;
			case 544:
				// 544 reports its own state directly; the 543 case above is what forces it to
				// false.
				activity.setShowTipsAndSignatureInCustomerScreen(originalValue);
				break;
		}
	}
}
