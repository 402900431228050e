/*
 * Specialises the kiosk assistance banner by turning an assistance panel state into a message plus
 * up to two buttons, and by routing button presses back to the inherited listener. show builds the
 * configuration from the state's id and flags, then hands it to the base show. When a button is
 * pressed, the six action ids declared here go to onAssistanceConfirmation and any other id goes
 * to onAssistanceBannerButtonPressed.
 */
package icg.android.selfQuiosk.components.assistanceBanner;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.assistance_banner.KioskAssistanceBanner;
import icg.android.selfCheckout.SelfCheckoutController;
import icg.cloud.messages.MsgCloud;

public class SQAssistanceBanner extends KioskAssistanceBanner {
	/**
	 * These are the button ids chosen by setMessageInfo; -1 is passed there wherever no id is
	 * assigned.
	 */
	public final static int ASSISTANCE_ACCEPT_WEIGHT_OF_CURRENT_PRODUCT = 700;
	public final static int ASSISTANCE_ACCEPT_LINE_DELETION = 701;
	public final static int ASSISTANCE_ACCEPT_PRODUCT_WITHOUT_WEIGHT_VALIDATION = 702;
	public final static int ASSISTANCE_CANCEL_LAST_READ = 703;
	public final static int ASSISTANCE_CANCEL_LINE_DELETION = 704;
	public final static int ASSISTANCE_ACCEPT_PRODUCT = 705;

	public SQAssistanceBanner(Context context) {
		super(context);
	}

	public SQAssistanceBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void buttonClick(CustomImageButton button) {
		// Only these six ids count as confirmations. A new action id must be added both here and
		// in setMessageInfo, or it falls through to the generic button callback.
		switch (button.getCustomId()) {
			case ASSISTANCE_ACCEPT_LINE_DELETION:
			case ASSISTANCE_ACCEPT_WEIGHT_OF_CURRENT_PRODUCT:
			case ASSISTANCE_ACCEPT_PRODUCT_WITHOUT_WEIGHT_VALIDATION:
			case ASSISTANCE_CANCEL_LAST_READ:
			case ASSISTANCE_CANCEL_LINE_DELETION:
			case ASSISTANCE_ACCEPT_PRODUCT:
				listener.onAssistanceConfirmation(button.getCustomId());
				break;
			default:
				listener.onAssistanceBannerButtonPressed(button.getCustomId());
				break;
		}
	}

	/**
	 * Each getter must return a non-null string. Parts are appended only when non-empty, e.g.
	 * description "Weight error", name "Apple", actual "0.5 kg" and an empty expected weight give
	 * "Weight error: Apple", then a blank line, then "(0.5 kg)".
	 */
	private String getAssistanceMessage(SelfCheckoutController.AssistancePanelState panelState) {
		String message = "";
		if (!panelState.getProblemDescription().isEmpty())
			message = message + panelState.getProblemDescription();
		if (!panelState.getProductName().isEmpty())
			message = message + ": " + panelState.getProductName();
		if (!panelState.getActualWeight().isEmpty())
			message = message + "\n\n(" + panelState.getActualWeight() + ")";
		if (!panelState.getExpectedWeight().isEmpty())
			message = message + "\n\n(" + panelState.getExpectedWeight() + ")";
		return message;
	}

	public void show(SelfCheckoutController.AssistancePanelState panelState, boolean enabledWeightOfProduct) {
		BannerConfig configuration = setMessageInfo(panelState, enabledWeightOfProduct);
		show(configuration);
	}

	private BannerConfig setMessageInfo(SelfCheckoutController.AssistancePanelState panelState, boolean enabledWeightOfProduct) {
		// trim strips the leading line breaks left over when both description and name are empty.
		String message = getAssistanceMessage(panelState).trim();

		// State ids not listed here, and state 3 without a product to confirm, get the message
		// only, with null captions and id -1 for both buttons.
		switch (panelState.stateId) {
			case 7:
				return new BannerConfig(message, MsgCloud.getMessage("Accept"), ASSISTANCE_ACCEPT_LINE_DELETION, MsgCloud.getMessage("Cancel"), ASSISTANCE_CANCEL_LINE_DELETION);
			case 3:
				// Both branches use the same accept id; only the caption differs, depending on
				// areWeightOfProduct.
				if (panelState.existsProductToConfirm) {
					if (!panelState.areWeightOfProduct) {
						return new BannerConfig(message, MsgCloud.getMessage("AcceptWeightOfNextProduct"), ASSISTANCE_ACCEPT_WEIGHT_OF_CURRENT_PRODUCT, MsgCloud.getMessage("CancelReading"), ASSISTANCE_CANCEL_LAST_READ);
					} else {
						return new BannerConfig(message, MsgCloud.getMessage("AcceptProduct"), ASSISTANCE_ACCEPT_WEIGHT_OF_CURRENT_PRODUCT, MsgCloud.getMessage("CancelReading"), ASSISTANCE_CANCEL_LAST_READ);
					}
				}
				else return new BannerConfig(message, null, -1, null, -1);
			case 14:
				return new BannerConfig(message, MsgCloud.getMessage("AcceptProduct"), ASSISTANCE_ACCEPT_PRODUCT, MsgCloud.getMessage("CancelReading"), ASSISTANCE_CANCEL_LAST_READ);
			case 1:
				// When enabledWeightOfProduct is false, the first button gets an empty caption and
				// id -1, while the cancel button is offered either way.
				int idButton1 = enabledWeightOfProduct ? ASSISTANCE_ACCEPT_PRODUCT_WITHOUT_WEIGHT_VALIDATION : -1;
				String captionButton1 = enabledWeightOfProduct ? MsgCloud.getMessage("AcceptProduct") : "";
				return new BannerConfig(message, captionButton1, idButton1, MsgCloud.getMessage("CancelReading"), ASSISTANCE_CANCEL_LAST_READ);
			default:
				return new BannerConfig(message, null, -1, null, -1);
		}
	}
}
