package icg.android.rquiosk.frames.frame_electronic_payment;

import android.content.Context;
import android.view.LayoutInflater;

import icg.android.rquiosk.frames.FrameRQuioskBase;
import icg.android.start.R;
import icg.android.start.databinding.FrameRquioskElectronicPaymentBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The card payment in progress: while it is being prepared the customer is asked to wait, then to
 * follow the terminal.
 */
public class FrameRQuioskElectronicPayment extends FrameRQuioskBase {

	private final FrameRquioskElectronicPaymentBinding layout;
	private boolean isProcessing = true;

	public FrameRQuioskElectronicPayment(Context context) {
		super(context);
		layout = FrameRquioskElectronicPaymentBinding.inflate(LayoutInflater.from(context), this);
		arrangeMessage(layout.title, layout.gifPayment, layout.subtitle, 220, false);
		layout.gifPayment.setImageResource(R.drawable.kiosk_pinpad);
	}

	@Override
	public void refreshLanguage() {
		layout.title.setText(MsgCloud.getMessage("PayByCard"));
		layout.subtitle.setText(isProcessing ? MsgCloud.getMessage("PaymentInProcess") + "..." : MsgCloud.getMessage("FollowPinpadInstructions"));
	}

	/** True while the payment is being prepared, false once the customer works on the terminal. */
	public void setProcessing(boolean processing) {
		this.isProcessing = processing;
		refreshLanguage();
	}
}
