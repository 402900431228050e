package icg.android.gatewayPayment;

import icg.android.database.models.gateway.PredefinedTip;

/**
 * What the frames of the card payment screen ask of the screen that holds them: the tip chosen
 * or typed, the keyboard for the tip, the customer's confirmation of the tip and signature, and
 * going on with the payment.
 */
public interface IGatewayActivity {

	/** The customer chose one of the tips offered. */
	void setPredefinedTip(PredefinedTip predefinedTip);

	/** Opens the keyboard to type the tip. */
	void showKeyboardForTip();

	/** The customer typed the tip on the frame itself. */
	void onCustomTipDefined(double customTip);

	void hideKeyboard();

	/** The customer confirmed the tip (and signed) on the customer screen. */
	void customerHasConfirmedTips();

	/** Goes on with the next step of the payment. */
	void execute();
}
