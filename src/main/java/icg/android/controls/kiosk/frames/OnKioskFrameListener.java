package icg.android.controls.kiosk.frames;

import icg.tpv.entities.paymentMean.PaymentMean;

/** Events of the frames of the kiosk screens. */
public interface OnKioskFrameListener {

	/** A button of a frame was touched. */
	void onFrameButtonClicked(int buttonId);

	/**
	 * Something happened in a frame (a line to delete, a payment mean chosen...) with its data.
	 * Screens whose frames report no actions keep this default, which ignores them.
	 */
	default void onFrameAction(int action, Object data) {
	}

	/**
	 * A payment mean of a payments frame was chosen. By default it is reported as frame action 2
	 * with the payment mean as its data.
	 */
	default void onPaymentMeanSelected(PaymentMean paymentMean) {
		onFrameAction(2, paymentMean);
	}

	/**
	 * A payment mean of a payments frame was pressed (true) or released. By default it is
	 * reported as frame action 3 with the pressed state as its data.
	 */
	default void onPaymentMeanPressed(boolean pressed) {
		onFrameAction(3, pressed);
	}
}
